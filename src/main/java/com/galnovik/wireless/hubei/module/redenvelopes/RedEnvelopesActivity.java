/*
 * Shows the red packet rules and a QR code for the device's packet of the day. onCreate fills the
 * rules list from the red_rules string array, sizes the QR image, then calls getRedPacket.
 * getRedPacket looks up today's date in KApplication.s_preferences. A stored packet is drawn at
 * once; otherwise the server is asked using the device serial, and getRedPacketResult stores and
 * draws the returned packet. A packet cached for a date is reused for every later visit that day,
 * and a new date triggers a fresh request.
 */
package com.galnovik.wireless.hubei.module.redenvelopes;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.tour.R;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.zxing.WriterException;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RedEnvelopesActivity extends BaseActivity {

    private ListView mListView;

    private String redPacket = "";
    /**
     * The yyyy-MM-dd key is set in getRedPacket and reused by the reply, so a packet is stored
     * under the day its request was made.
     */
    private String dayTime = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_ed);
        TextView textViewNavigateTitle = (TextView) findViewById(R.id.NavigateTitle);
        textViewNavigateTitle.setText("红包");
        LinearLayout bback = (LinearLayout) findViewById(R.id.Navigateleft);
        bback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bback.setVisibility(View.VISIBLE);

        mListView = (ListView) findViewById(R.id.list);
        String[] data = getResources().getStringArray(R.array.red_rules);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.red_envelope_item, R.id.red_rule, data);
        mListView.setAdapter(adapter);

        Display display = getWindowManager().getDefaultDisplay();
        ImageView image = (ImageView) findViewById(R.id.qrcode);
        ViewGroup.LayoutParams param = image.getLayoutParams();
        // The square's side is three fifths of the screen width; for example, a 1080 px wide
        // screen gives a 648x648 image.
        param.width = display.getWidth() * 3 / 5;
        param.height = param.width;
        image.setLayoutParams(param);

        getRedPacket();
    }

    @SuppressLint({"NewApi", "SimpleDateFormat"})
    private void getRedPacket() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dayTime = sdf.format(new Date());
        // A cache hit skips the network entirely.
        if (KApplication.s_preferences.hasRedPacket(dayTime)) {
            redPacket = KApplication.s_preferences.getRedPacket(dayTime);
            try {
                mQ.id(R.id.qrcode)
                        .image(ImageUtil.Create2DCode(redPacket));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            Map<String, Object> param = new HashMap<String, Object>();
            // Build.SERIAL identifies the device to the server; the reply comes back in
            // getRedPacketResult, matching the callback name passed here.
            param.put("DeviceId", Build.SERIAL);
            sendRequest(UrlSource.getRedPacket(), param, "getRedPacketResult");
        }
    }

    public void getRedPacketResult(String url, JSONObject result,
            AjaxStatus status) {
        if (url.equals(UrlSource.getRedPacket())) {
            if (result == null) {
                MakeToast("网络不给力！");
            } else {
                // Only Code 1 counts. Message is cached under dayTime before encoding, so a
                // WriterException still leaves it stored for the next visit. Any other code stores
                // and shows nothing.
                if (result.has("Code")
                        && result.optInt("Code") == 1) {
                    redPacket = result.optString("Message");
                    KApplication.s_preferences.putRedPacket(dayTime, redPacket);
                    try {
                        mQ.id(R.id.qrcode)
                                .image(ImageUtil.Create2DCode(redPacket));
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
