/*
 * Groups small helpers: dp-to-pixel conversion, money formatting with Chinese units, loading
 * bundled K-line JSON into chart data, building upload image names, and reading the app version.
 * getK is the main data path. It picks a raw resource by period, reads it as UTF-8 text, parses it
 * with Gson into KModel rows, and copies each row into a HisData with a millisecond date from the
 * shared day formatter. Apart from that formatter, the methods share no state.
 */
package com.ixrovik.thetime.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.guoziwei.klinelib.model.HisData;
import com.ixrovik.thetime.R;
import com.ixrovik.thetime.mvp.model.KModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class Utils {

    // 格式   yyyy-MM-dd
    private static SimpleDateFormat sDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    // dp转px
    public static int dp2px(int dpVal, Context context) {
        // Scales by display density and truncates, so 1 dp at density 2.75 gives 2.75, which is
        // cast to 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }


    public static String formatNumber(double num){
        String resultStr="";
        // Below 10,000 the value stays in yuan, below 100,000,000 it is shown in 万 (ten thousand),
        // and otherwise in 亿 (hundred million). Double concatenation keeps the decimal, so 5000
        // gives 5000.0元 and 12345 gives 1.2345万元. Negatives fall in the first branch.
        if (num<10000){
            resultStr=num+"元";
        }else if (num>=10000&&num<100000000){
            resultStr=(num/10000)+"万元";
        }else{
            resultStr=(num/100000000)+"亿元";
        }
        return resultStr;
    }

    /**
     * 获取日线、周线、月线的数据
     *
     * @param context
     * @param index
     * @return
     */
    public static List<HisData> getK(Context context, int index) {
        int rawId = 0;
        // The period in days selects the resource: 7 is weekly, 30 is monthly, and any other value
        // is daily.
        if (index == 7) {
            rawId = R.raw.week_k;
        } else if (index == 30) {
            rawId = R.raw.month_k;
        } else {
            rawId = R.raw.day_k;
        }
        InputStream inputStream = context.getResources().openRawResource(rawId);
        Writer writer = new StringWriter();
        // Copies the stream into the StringWriter in 1 KB chunks. A read error is only logged, and
        // parsing continues with whatever text was read.
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonStr = writer.toString();
        List<KModel> lists = new Gson().fromJson(jsonStr, new TypeToken<List<KModel>>() {
        }.getType());
        // Capacity 100 is only an initial size, and the list grows to match the number of JSON
        // rows.
        List<HisData> hisDatas = new ArrayList<>(100);
        for (int i = 0; i < lists.size(); i++) {
            KModel model = lists.get(i);
            HisData his = new HisData();
            his.setClose(model.getPrice_c());
            his.setOpen(model.getPrice_o());
            his.setHigh(model.getPrice_h());
            his.setLow(model.getPrice_l());
            his.setVol(model.getVolume());
            // A time that fails to parse is logged, and the row is still added with its date left
            // unset.
            try {
                Date date = sDayFormat.parse(model.getTime());
                his.setDate(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            hisDatas.add(his);
        }
        return hisDatas;
    }

    public static String uploadImgName(int type, @NotNull File file) {
        StringBuilder imgName = new StringBuilder();
        Random r = new Random();

        // The name has the shape tt-i-<type code>-[<user id><4 digits>-]<millis>-<4
        // digits><lowercased extension>. The bracketed part appears only when InfoUtils.isLogin()
        // returns true.
        imgName.append("tt-i-");
        // Types 0 to 9 map to short tags. Any other type adds nothing, which leaves a double dash
        // after tt-i.
        switch (type) {
            case 0:
                imgName.append("c");
                break;

            case 1:
                imgName.append("h");
                break;

            case 2:
                imgName.append("g");
                break;

            case 3:
                imgName.append("gc");
                break;

            case 4:
                imgName.append("b");
                break;

            case 5:
                imgName.append("n");
                break;

            case 6:
                imgName.append("af");
                break;

            case 7:
                imgName.append("ab");
                break;

            case 8:
                imgName.append("ap");
                break;

            case 9:
                imgName.append("d*");
                break;
            default:
                break;
        }

        imgName.append("-");
        if (InfoUtils.isLogin()) {
            imgName.append(InfoUtils.getID());
            // Each nextInt(10) adds one digit from 0 to 9, so four calls give a four-digit block
            // that may start with zero.
            imgName.append(r.nextInt(10));
            imgName.append(r.nextInt(10));
            imgName.append(r.nextInt(10));
            imgName.append(r.nextInt(10));
            imgName.append("-");
        }

        imgName.append(System.currentTimeMillis());
        imgName.append("-");
        imgName.append(r.nextInt(10));
        imgName.append(r.nextInt(10));
        imgName.append(r.nextInt(10));
        imgName.append(r.nextInt(10));
        // The extension is taken from the last dot, dot included, so photo.JPG adds .jpg. A name
        // without a dot adds nothing.
        if (file.getName().lastIndexOf(".") != -1) {
            imgName.append(file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()).toLowerCase());
        }

        return imgName.toString();
    }

    /**
     * 获取App版本号
     */
    public static String versionName(Context context) {
        // Stays null when the package manager cannot find this package. Otherwise it holds the
        // versionName from the package info.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
