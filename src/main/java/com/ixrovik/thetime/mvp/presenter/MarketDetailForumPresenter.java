/*
 * Loads pages of forum posts for a celebrity user and binds them into a RecyclerView adapter.
 * initData posts celebUserId, page and rows and reports the outcome to the view as a refresh for
 * page 1 or as a load-more for later pages. initAdapter builds the post adapter over mData, and
 * each post row gets a nested comment list that shows at most two comments plus a total item until
 * that item is tapped. mData is shared by the two methods, and the adapter refresh in initData
 * runs only after initAdapter has been called.
 */
package com.ixrovik.thetime.mvp.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovik.thetime.R;
import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.http.ProgressSubscriber;
import com.ixrovik.thetime.mvp.model.BaseList;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.model.Comment;
import com.ixrovik.thetime.mvp.model.ForumList;
import com.ixrovik.thetime.mvp.view.IMarketDetailForumView;
import com.ixrovik.thetime.utils.DateUtils;
import com.ixrovik.thetime.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketDetailForumPresenter {
    private IMarketDetailForumView iMarketDetailForumView;
    /**
     * Null until initAdapter runs; initData calls notifyDataSetChanged only when it is set.
     */
    private CommonAdapter<ForumList.Forum> commonAdapter;
    /**
     * Backing list for the post adapter; page 1 clears and refills it in place rather than
     * reassigning it.
     */
    private ArrayList<ForumList.Forum> mData;

    public MarketDetailForumPresenter(IMarketDetailForumView iMarketDetailForumView) {
        this.iMarketDetailForumView = iMarketDetailForumView;
        mData = new ArrayList<>();
    }
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("celebUserId", iMarketDetailForumView.getCelebUserId());
        // Page and rows are sent as decimal strings.
        params.put("page", iMarketDetailForumView.getPage() + "");
        params.put("rows", iMarketDetailForumView.getRows() + "");
        HttpMethods.Companion.getInstance().getForum(params, new ProgressSubscriber<BaseModel<BaseList<ForumList.Forum>>>(iMarketDetailForumView.getContext(), new ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<ForumList.Forum>>>() {
            @Override
            public void onNext(BaseModel<BaseList<ForumList.Forum>> baseListBaseModel) {
                if(baseListBaseModel.isSuccess()){
                    // A successful reply with a null or empty list counts as a failure for the
                    // current page: page 1 calls pullToRefreshFail and later pages call
                    // loadMoreFail, the same as a network error in onError.
                    if(baseListBaseModel.data.list!=null&&baseListBaseModel.data.list.size()!=0) {
                        // Page 1 replaces mData with the reply and passes it to
                        // pullToRefreshSuccess. Other pages go only to loadMoreSuccess and are not
                        // added to mData here.
                        if (iMarketDetailForumView.getPage() == 1) {
                            mData.clear();
                            mData.addAll(baseListBaseModel.data.list);
                            iMarketDetailForumView.pullToRefreshSuccess(baseListBaseModel.data.list);
                        } else {
                            iMarketDetailForumView.loadMoreSuccess(baseListBaseModel.data.list);
                        }
                        if(commonAdapter !=null){
                            commonAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if(iMarketDetailForumView.getPage()==1){
                            iMarketDetailForumView.pullToRefreshFail();
                        }else{
                            iMarketDetailForumView.loadMoreFail();
                        }
                    }
                }else{
                    // A reply that is not successful shows the server message and calls neither
                    // the refresh nor the load-more failure callback.
                    iMarketDetailForumView.showError(baseListBaseModel.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(iMarketDetailForumView.getPage()==1){
                    iMarketDetailForumView.pullToRefreshFail();
                }else{
                    iMarketDetailForumView.loadMoreFail();
                }
            }
        },false));
    }
    public CommonAdapter<ForumList.Forum> initAdapter() {
        // Each post row binds the avatar as a circle image, the nickname, the text, and a relative
        // time from createTime.
        commonAdapter = new CommonAdapter<ForumList.Forum>(iMarketDetailForumView.getContext(), R.layout.market_detail_forum_list, mData) {
            @Override
            protected void convert(ViewHolder viewHolder, final ForumList.Forum forum, int position) {
                ImageView imageView= viewHolder.getView(R.id.iv_head);
                GlideUtils.getInstance().initCircleImage(iMarketDetailForumView.getContext(),forum.userHeadimg,imageView);
                viewHolder.setText(R.id.tv_id,forum.userNickname)
                        .setText(R.id.tv_text,forum.forumNews)
                        .setText(R.id.tv_time, DateUtils.friendlyTime(forum.createTime));
                RecyclerView comment_recycler= viewHolder.getView(R.id.comment_recycler);
                // Every bind builds a fresh comment list and nested adapter for the row, so an
                // expanded row goes back to its collapsed form when it is bound again.
                final ArrayList<Comment> commentList = new ArrayList<>();
                // With 5 comments, the list holds the first two plus a check item reading 共5条评论.
                // With 1 or 2 comments, all are shown. With 0, the nested list and ll_comment are
                // hidden. forum.list must be non-null.
                if(forum.list.size()>2){
                    // 超过两条时只显示前两条，并追加一条"共N条评论"的展开项
                    comment_recycler.setVisibility(View.VISIBLE);
                    commentList.addAll(forum.list.subList(0,2));
                        Comment comment = new Comment();
                        comment.isCheck = true;
                        comment.comment = "共"+forum.list.size()+"条评论";
                        commentList.add(comment);
                        viewHolder.setVisible(R.id.ll_comment,true);
                } else if (forum.list.size()==0){
                    comment_recycler.setVisibility(View.GONE);
                    viewHolder.setVisible(R.id.ll_comment,false);
                }else{
                    viewHolder.setVisible(R.id.ll_comment,true);
                    comment_recycler.setVisibility(View.VISIBLE);
                    commentList.addAll(forum.list);
                }
                comment_recycler.setLayoutManager(new LinearLayoutManager(iMarketDetailForumView.getContext()));
                // This local shadows the commonAdapter field; the click listener below refreshes
                // this nested adapter. It is final so the anonymous listener can reach it.
                final CommonAdapter commonAdapter= new CommonAdapter<Comment>(iMarketDetailForumView.getContext(), R.layout.market_detail_comment_list_item, commentList) {
                    @Override
                    protected void convert(ViewHolder viewHolder, Comment comment, int position) {
                        TextView tv_comment = viewHolder.getView(R.id.tv_comment);

                        // Check items are drawn at 10sp in gray. Normal comments are 14sp with the
                        // nickname in blue; when reCommentId is not "0", a 回复 part and the
                        // replied-to nickname are added. Names and text are HTML-escaped before
                        // Html.fromHtml, and reCommentId must be non-null.
                        if (comment.isCheck){
                            tv_comment.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            tv_comment.setText(Html.fromHtml("<font color='#9a9a9a'>" + comment.comment + "</font>"));
                        }else {
                            tv_comment.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            if (comment.reCommentId.equals("0")) {
                                tv_comment.setText(Html.fromHtml("<font color='#4e8cee'>" + TextUtils.htmlEncode(comment.commUserNickname) + ":</font>" + TextUtils.htmlEncode(comment.comment)));
                            } else {
                                tv_comment.setText(Html.fromHtml("<font color='#4e8cee'>" + TextUtils.htmlEncode(comment.commUserNickname) + "</font><font color='#9a9a9a'>回复</font>" + "<font color='#4e8cee'>" + TextUtils.htmlEncode(comment.rcommUserNickname) + ":</font>" + TextUtils.htmlEncode(comment.comment)));
                            }
                        }

                    }
                };
                commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                        // Tapping the check item replaces the shown list with all of the post's
                        // comments and refreshes. Tapping a real comment passes it to the view's
                        // comment handler.
                        Comment comment = commentList.get(position);
                        if (comment.isCheck){
                            // 点击展开项时显示全部评论
                            commentList.clear();
                            commentList.addAll(forum.list);
                            commonAdapter.notifyDataSetChanged();
                        }else{
                            iMarketDetailForumView.comment(comment);
                        }

                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                        return false;
                    }
                });
                comment_recycler.setAdapter(commonAdapter);
            }
        };
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // Reports the post at the tapped index of mData.
                iMarketDetailForumView.clickForum(mData.get(i));

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        return commonAdapter;
    }
}
