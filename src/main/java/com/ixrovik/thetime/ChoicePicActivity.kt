/*
 * Gets one image for the caller and returns its path. onCreate starts the camera or the gallery
 * picker. onActivityResult turns the answer into a file in the app's private pictures directory.
 * picked either passes that file to a crop activity or goes straight to back, which returns the
 * path and finishes. picPath and cropPath are set when a request is launched and read when its
 * result arrives, so onSaveInstanceState keeps them across the activity being recreated in
 * between. Any result other than RESULT_OK finishes without calling setResult.
 */
package com.ixrovik.thetime

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider

import java.io.File
import java.io.FileOutputStream

/**
 * 拍照或从相册选图（need_zoom 时再裁剪），以 resultCode 200 和 pic_path 返回图片路径。
 * 由 ChooseImagePresenter 启动：from_camra true 相机，false 相册。
 */
class ChoicePicActivity : Activity() {

    /**
     * Request codes that let onActivityResult tell which of the three launched activities is
     * answering.
     */
    private val REQUEST_CAMERA = 1
    private val REQUEST_ALBUM = 2
    private val REQUEST_CROP = 3

    /**
     * This is read again from the intent on every onCreate, including after recreation, so it is
     * not part of the saved state. A missing extra means crop.
     */
    private var needZoom = true

    /**
     * 拍照或从相册复制得到的图片
     */
    private var picPath: String? = null

    /**
     * 裁剪后的图片
     */
    private var cropPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        needZoom = intent.getBooleanExtra("need_zoom", true)
        if (savedInstanceState != null) {
            // 相机或相册返回前本页被回收：路径从保存的状态取回，等待结果
            picPath = savedInstanceState.getString("pic_path")
            cropPath = savedInstanceState.getString("crop_path")
            return
        }
        // Only a fresh start launches a picker, and the extra is matched by its exact spelling. A
        // missing extra means the camera.
        if (intent.getBooleanExtra("from_camra", true)) {
            openCamera()
        } else {
            openAlbum()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pic_path", picPath)
        outState.putString("crop_path", cropPath)
    }

    private fun openCamera() {
        val file = newFile("camera")
        // The camera writes to the uri it is given and returns no path of its own, so the path is
        // recorded here for onActivityResult to read back.
        picPath = file.path
        val output = uriOf(file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
        intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_PICK)
        // The picker returns a content uri in the result intent's data, not a file path.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_ALBUM)
    }

    private fun crop(src: File) {
        val file = newFile("crop")
        cropPath = file.path
        val output = uriOf(file)
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uriOf(src), "image/*")
        // These extras ask the crop activity for a square 1:1 crop scaled to 300x300. The JPEG
        // goes to the output uri, and return-data false keeps the bitmap out of the result intent.
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
        intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CROP)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel at any of the three steps ends the whole flow, and the caller receives no
        // pic_path.
        if (resultCode != Activity.RESULT_OK) {
            finish()
            return
        }
        when (requestCode) {
            // The camera has already written into the file whose path was stored before launch.
            REQUEST_CAMERA -> picked(File(picPath!!))
            REQUEST_ALBUM -> {
                // The gallery uri belongs to another app, so its bytes are copied into a private
                // file. That file can then get a FileProvider uri that the crop activity may be
                // granted. The use blocks close both streams even if the copy throws.
                val file = newFile("album")
                picPath = file.path
                contentResolver.openInputStream(data!!.data!!)!!.use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                }
                picked(file)
            }
            // The crop output lands in the file that crop() recorded before launching.
            REQUEST_CROP -> back(cropPath!!)
        }
    }

    private fun picked(file: File) {
        // If need_zoom was true or absent, the file is cropped first and the caller gets cropPath.
        // If it was false, the caller gets the picked file's path directly.
        if (needZoom) {
            crop(file)
        } else {
            back(file.path)
        }
    }

    private fun back(path: String) {
        // The caller reads the path from the pic_path extra under result code 200.
        setResult(200, Intent().putExtra("pic_path", path))
        finish()
    }

    /**
     * 应用内部目录 files/pictures 下的新文件（res/xml/file_paths.xml 的 files-path 覆盖它）
     */
    private fun newFile(prefix: String): File {
        val dir = File(filesDir, "pictures")
        dir.mkdirs()
        // The name is prefix, underscore, current milliseconds and .jpg, for example
        // camera_<millis>.jpg. mkdirs only returns false when the directory already exists.
        return File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg")
    }

    /**
     * 内部目录的文件只能经 FileProvider 交给相机、裁剪程序；输出 uri 同时放进 ClipData，读写权限才会授予对方
     */
    private fun uriOf(file: File): Uri {
        return FileProvider.getUriForFile(this, "com.ixrovik.thetime.fileprovider", file)
    }
}
