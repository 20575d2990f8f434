/*
 * Shows share choices in a dialog and reports which one was tapped. onCreate inflates
 * dialog_share, binds its views with ButterKnife and turns off cancelling by outside touches. Each
 * click is turned into a position from 0 to 3 and passed, together with the dialog, to an
 * OnCloseListener. Only the three-argument constructor sets that listener, so with the other
 * constructors clicks are dropped.
 */
package com.valnoto.org.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valnoto.org.R;

/**
 * desc   : 分享对话框的封装
 */
public class ShareDialog extends Dialog {

    @BindView(R.id.img_finish)
    ImageView imgFinish;
    @BindView(R.id.tv_share_wc)
    TextView tvShareWc;
    @BindView(R.id.tv_share_wcs)
    TextView tvShareWcs;
    @BindView(R.id.tv_share_qq)
    TextView tvShareQq;
    private Context mContext;
    private OnCloseListener listener;

    public ShareDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShareDialog(Context context, String message) {
        // Uses the R.style.dialog theme.
        super(context, R.style.dialog);
        this.mContext = context;
    }

    public ShareDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);
        // Outside touches no longer close the dialog, so it closes through the listener or the
        // back key.
        setCanceledOnTouchOutside(false);
        initView();
    }

    @OnClick({R.id.tv_share_wc, R.id.tv_share_wcs, R.id.tv_share_qq,R.id.img_finish})
    public void onClick(View view) {
        // Mapping: tv_share_wc gives 1, tv_share_wcs gives 2, tv_share_qq gives 3, img_finish
        // gives 0. VipUtils relies on these numbers to choose the share target.
        switch (view.getId()) {
            case R.id.tv_share_wc:
                clickListener(1);
                break;
            case R.id.tv_share_wcs:
                clickListener(2);
                break;
            case R.id.tv_share_qq:
                clickListener(3);
                break;
            case R.id.img_finish:
                clickListener(0);
                break;
        }
    }

    /*
     * 点击事件回调-封装
     */
    private void clickListener(int position) {
        // Without a listener a click has no effect, and the dialog stays open.
        if (listener != null) {
            listener.onClick(this, position);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {

    }

    /**
     * desc 选择弹窗回调
     */
    public interface OnCloseListener {
        /**
         * Receives the dialog so the listener can dismiss it; positon is 0 for close and 1 to 3
         * for the share buttons.
         */
        void onClick(Dialog dialog, int positon);
    }

}
