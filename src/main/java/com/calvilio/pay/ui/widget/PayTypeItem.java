/*
 * A RelativeLayout row for one payment option: it inflates a fixed layout into itself, fills an
 * icon, a name and a description from XML attributes, and exposes the state of its inner CheckBox.
 * All three constructors run the same two steps in the same order, storing the context and then
 * building the UI, so child lookups happen once, at construction.
 */
package com.calvilio.pay.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilio.pay.R;

public class PayTypeItem extends RelativeLayout {

    private Context mContext;
    /**
     * Set only when the constructing context is an Activity; otherwise it stays null.
     */
    private Activity mActivity;
    private String mDesc;
    private String mName;
    private int mIconResid;

    private ImageView mIMGIcon;
    private TextView mTVName;
    private TextView mTVDesc;
    private CheckBox mCBSelect;

    public PayTypeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
        initUI(context, attrs, this);
    }

    public PayTypeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
        initUI(context, attrs, this);
    }

    public PayTypeItem(Context context) {
        super(context);
        initContext(context);
        initUI(context, null, this);
    }

    private void initContext(Context pContext) {
        mContext = pContext;
        if (pContext instanceof Activity) {
            mActivity = (Activity) pContext;
        }
    }

    /**
     * 初始化UI
     */
    private void initUI(Context context, AttributeSet attrs, ViewGroup root) {
        // In the layout editor this returns before inflating, so no child views exist there and
        // the CheckBox field stays null.
        if (isInEditMode()) {
            return;
        }
        // Inflated with attachToRoot true, so the layout's views become children of this item and
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.calvilio_pay_type_widget, this, true);
        if (isInEditMode()) {
            return;
        }

        // A missing name or description attribute becomes an empty string, and a missing icon
        // yields id 0. When attrs is null, all three keep their field defaults (null, null and 0).
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.PayTypeItem);

            mDesc = typedArray.getString(R.styleable.PayTypeItem_pay_type_desc);
            mDesc = mDesc == null ? "" : mDesc;

            mName = typedArray.getString(R.styleable.PayTypeItem_pay_type_name);
            mName = mName == null ? "" : mName;

            mIconResid = typedArray.getResourceId(R.styleable.PayTypeItem_pay_type_icon, 0);
            typedArray.recycle();
        }

        mIMGIcon = (ImageView) findViewById(R.id.calvilio_iv_pay_type_icon);//按钮左边的小图标
        mTVName = (TextView) findViewById(R.id.calvilio_tv_pay_type_name);//按钮标题
        mTVDesc = (TextView) findViewById(R.id.calvilio_tv_pay_type_desc);//按钮描述
        mCBSelect = (CheckBox) findViewById(R.id.calvilio_pay_type_checked);//选中与没选中的默认按钮

        //set data
        mIMGIcon.setImageResource(mIconResid);
        mTVName.setText(mName);
        mTVDesc.setText(mDesc);
    }

    /**
     * Reads the inner CheckBox directly; the item keeps no checked flag of its own.
     */
    public boolean isChecked() {
        return mCBSelect.isChecked();
    }

    public void setChecked(boolean isChecked) {
        mCBSelect.setChecked(isChecked);
    }
}
