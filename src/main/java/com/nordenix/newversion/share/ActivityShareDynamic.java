/*
 * Fills a ListView backed by an ArrayAdapter a page at a time through loadPage, which runs the
 * request on an io thread and appends the result on the main thread. The loading flag and the
 * start cursor are shared by onCreate's first call and the scroll listener: together they keep one
 * request in flight and stop further requests once the service returns an empty start. A tapped
 * row's bean goes to ActivitySharePhotoInfo as a Serializable extra.
 */
package com.nordenix.newversion.share;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.bean.share.ShareDynamicReqBean;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The share dynamics (ShareRequest's dynamics request), newest first and a page at a time as the
 * list reaches its end; the new ones stand out. A dynamic opens its photos.
 */
public class ActivityShareDynamic extends BaseActivity {
    private static final int PAGE_SIZE = 20;

    private ArrayAdapter<ShareDynamicBean> adapter;
    /**
     * Where the next page begins ("" when none follows), null before the first.
     */
    private String start;
    /**
     * True while a request is out, so scroll callbacks, which fire many times at the end, start
     * only one.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_share_dynamic);
        initToolBar(getResources().getString(R.string.share_dynamic_title));
        // Resource id 0 is never used, as getView inflates its own rows.
        adapter = new ArrayAdapter<ShareDynamicBean>(this, 0) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // The hidden more button and the share icon are set only when a row is first
                // inflated; recycled rows keep them.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.v3_share_item, parent, false);
                    row.findViewById(R.id.share_item_more).setVisibility(View.GONE);
                    ((ImageView) row.findViewById(R.id.share_item_image)).setImageResource(R.mipmap.v3_ic_share_photo);
                }
                ShareDynamicBean dynamic = getItem(position);
                // A dynamic whose user isn't known shows its appuid in place of a nickname.
                UserList.User user = ModuleMgr.getInstance().getUser(dynamic.getAppuid());
                TextView name = (TextView) row.findViewById(R.id.share_item_name);
                name.setText(getString(R.string.share_dynamic_item, user == null ? dynamic.getAppuid() : user.getNickname(), dynamic.getCount(), dynamic.getAlbumName()));
                // Set on every bind because rows are reused: a row that showed a new dynamic must
                // go back to normal.
                name.setTypeface(null, dynamic.isNew() ? Typeface.BOLD : Typeface.NORMAL);
                ((TextView) row.findViewById(R.id.share_item_info)).setText(DateFormat.format("yyyy-MM-dd HH:mm", dynamic.getTm()));
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.share_dynamic_list);
        list.setEmptyView(findViewById(R.id.share_dynamic_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityShareDynamic.this, ActivitySharePhotoInfo.class);
                intent.putExtra("shareDynamicBean", adapter.getItem(position));
                startActivity(intent);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is on screen; an empty list never triggers it, which is
                // why onCreate makes the first call itself.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        // A null start, before the first page, goes ahead; an empty start means no page follows
        // and stops every later call.
        if (loading || "".equals(start)) {
            return;
        }
        loading = true;
        Observable.fromCallable(new Callable<ShareDynamicReqBean>() {
            @Override
            public ShareDynamicReqBean call() throws Exception {
                // A null start is sent as an empty string to ask for the first page.
                return CoreRegistry.getCurrent().getShareService().reqShareDynamic(TextUtils.isEmpty(start) ? "" : start, PAGE_SIZE);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShareDynamicReqBean>() {
            @Override
            public void call(ShareDynamicReqBean page) {
                loading = false;
                // The cursor is stored before the rows are added, so the empty start of the last
                // page is already in place when the grown list next reports its end.
                start = page.getPageInfo().getStart();
                adapter.addAll(page.getPageInfo().getDatas());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure start is left as it was, so the next scroll to the end asks for the
                // same page again.
                loading = false;
                ToastUtil.show(throwable.getMessage());
            }
        });
    }
}
