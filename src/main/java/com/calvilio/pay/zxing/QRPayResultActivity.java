/*
 * Result screen that the QR screen opens after every third failed Done check. It shows the order
 * id from the "QRid" extra in a formatted message and closes when OK is pressed.
 */
package com.calvilio.pay.zxing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvilio.qrpay.R;

/**
 * 充值结果处理
 */
public class QRPayResultActivity extends QRBaseActivity {
    private String mOrderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_pay);
        mOrderID = this.getIntent().getStringExtra("QRid");
        initView();
    }

    private void initView() {
        Button btnOK = (Button) findViewById(R.id.calvilio_pay_result_btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView orderIDTv = (TextView) findViewById(R.id.calvilio_pay_result_tv_order_id);
        // If the extra is missing, mOrderID is null and is passed to the format string as it is.
        orderIDTv.setText(getResources().getString(R.string.calvilio_pay_order_info, mOrderID));
    }

}
