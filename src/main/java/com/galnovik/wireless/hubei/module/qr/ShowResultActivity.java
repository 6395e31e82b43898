/*
 * Sends a scanned code to the verification service and shows its reply. onCreate reads the "code"
 * extra, binds tvContent, then calls submitRedCode, which posts the code as Id. The reply arrives
 * in getVerifyResult, whose name matches the callback name passed to sendRequest. The reply's
 * Message goes into the text view, and its Code picks the result returned to the calling screen.
 */
package com.galnovik.wireless.hubei.module.qr;

import android.os.Bundle;
import android.tour.R;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowResultActivity extends BaseActivity {

    private String code = "";
    private TextView tvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_result);

        code = getIntent().getStringExtra("code");
        // tvContent is bound before the request so the reply handler has a view to fill.
        tvContent = (TextView) findViewById(R.id.txtcode);

        submitRedCode();

        TextView textViewNavigateTitle = (TextView) findViewById(R.id.NavigateTitle);
        textViewNavigateTitle.setText("扫描结果");

        TextView bback = (TextView) findViewById(R.id.Navigatelefttext);
        bback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowResultActivity.this.finish();
            }
        });
        bback.setVisibility(View.VISIBLE);
    }

    private void submitRedCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Id", code);
        sendRequest(UrlSource.getVerifyResult(), params, "getVerifyResult");
    }

    public void getVerifyResult(String url, JSONObject result, AjaxStatus status) {
        // Replies for any other URL are ignored.
        if (url.equals(UrlSource.getVerifyResult())) {
            if (result == null) {
                MakeToast("网络不给力！");
            } else {
                tvContent.setText(result.optString("Message"));
                int index = result.optInt("Code");
                // Code 0 reports RESULT_CANCELED, and 1 or 2 report RESULT_OK. Other values leave
                // the result unset, and a missing Code reads as 0 through optInt, so it cancels.
                switch (index) {
                case 0:
                    setResult(RESULT_CANCELED);
                    break;
                case 1:
                    setResult(RESULT_OK);
                    break;
                case 2:
                    setResult(RESULT_OK);
                    break;
                }
            }
        }
    }
}
