/*
 * Lists contact entries fetched from the contact list endpoint and acts on a tapped entry
 * according to its type code. initView wires the RecyclerView and adapter over mDataList, initData
 * starts the first page request, and each successful response appends to mDataList and refreshes
 * the adapter. A type "10" entry goes through a CALL_PHONE permission request and a confirm dialog
 * before the dialer opens, a type "20" entry opens an email chooser, and other types do nothing.
 * startIndex holds the page number to request and advances only after a full page arrives.
 */
package com.zenlalin.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlalin.R;
import com.zenlalin.adapter.ContactUsRecyclerviewAdapter;
import com.zenlalin.bean.ContactUsBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.dialog.MessageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系我们界面
 */
public final class ContactUsActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    ContactUsRecyclerviewAdapter mRecyclerAdapter;
    /**
     * A 1-based page number sent as pageNum; getListData increments it only when a response fills
     * a whole page.
     */
    int startIndex = 1;
    /**
     * Accumulates every page received; the click handler reads it by adapter position.
     */
    ArrayList<ContactUsBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactus;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerAdapter = new ContactUsRecyclerviewAdapter(R.layout.item_contactus, mDataList);
        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // TextUtils.equals tolerates a null type, which simply matches neither branch.
                if (TextUtils.equals(mDataList.get(position).getContactType(),"10")){
                    //此为电话类型
                    callAction(mDataList.get(position).getContactNo());
                } else if (TextUtils.equals(mDataList.get(position).getContactType(),"20")){
                    //此为邮件类型
                    if (!TextUtils.isEmpty(mDataList.get(position).getContactNo())){
                        // ACTION_SENDTO with a mailto: URI targets apps that handle email, and the
                        // chooser lets the user pick one; the address is checked for emptiness
                        // before the intent is built.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:" + mDataList.get(position).getContactNo()));
                        startActivity(Intent.createChooser(intent, "请选择邮件发送内容"));
                    } else {
                        toast("未获取到邮箱地址");
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void initData() {
        getListData();
    }

    private void callAction(String phoneNum){
        // The number is checked only after the permission is granted; a denial shows its message
        // whatever the number is.
        XXPermissions.with(this)
                .permission("android.permission.CALL_PHONE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!TextUtils.isEmpty(phoneNum)){
                            call(phoneNum);
                        } else {
                            toast("未获取到联系电话");
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtils.show("需要手机拨打电话权限");
                    }
                });
    }

    /**
     * Repeats the emptiness check because this method is public and can be called without going
     * through callAction.
     */
    public void call(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            new MessageDialog.Builder(this)
                    .setTitle("呼叫")
                    .setMessage(phoneNum)
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still places the call from there.
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                            startActivity(dialIntent);
                        }
                    })
                    .show();
        } else {
            toast("没有获取到客服号码");
        }
    }

    private void getListData(){
        showLoadingDialog();
        Map<String, String> data = new HashMap<>();
        data.put("pageNum", "" + startIndex);
        // pageSize is sent as the constant string and parsed back to an int in onSuccess, so it
        // must hold a decimal integer.
        data.put("pageSize", Constant.pageSize);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.example/jjf-api/api/contact/getList",
                data,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String msg, final String data) {
                        List<ContactUsBean> mNewDataList = JsonMananger.jsonToList(data, ContactUsBean.class);
                        mDataList.addAll(mNewDataList);
                        // With a pageSize of "10": no rows at all shows the empty view, a page of
                        // exactly 10 rows moves startIndex to the next page, and a page of 7 calls
                        // loadMoreEnd to mark the list as finished. The empty check runs on the
                        // whole list, so an empty later page after earlier rows lands in the
                        // loadMoreEnd branch.
                        if (mDataList.size() == 0){
                            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                            mRecyclerAdapter.setEmptyView(emptyView);
                        } else if (mNewDataList.size() == Integer.parseInt(Constant.pageSize)){
                            startIndex ++;
                        } else {
                            mRecyclerAdapter.loadMoreEnd();
                        }
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onError(Response<String> response) {
                    }
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        super.onFinish();
                        // loadMoreComplete is called only while the adapter reports that it is
                        // loading, so a first-page request leaves the adapter's load-more state
                        // alone.
                        if (mRecyclerAdapter.isLoading()){
                            mRecyclerAdapter.loadMoreComplete();
                        }
                    }
                }
        ));
    }
}
