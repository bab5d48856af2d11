/*
 * Turns the product JSON held in its arguments into a vertical list of text rows, one per entry of
 * data.params, and rebuilds them each time its view is created.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的规格参数：data.params 中每项一行“名称：值”
 */
public class DetailConfigFragment extends Fragment {

    public static DetailConfigFragment getInstance(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("String", json);
        DetailConfigFragment fragment = new DetailConfigFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not dp.
        layout.setPadding(24, 24, 24, 24);
        try {
            // Any missing key or malformed JSON throws JSONException; rows added before the
            // failure stay, so a partial or empty list is shown instead of a crash.
            JSONArray params = new JSONObject(getArguments().getString("String")).getJSONObject("data").getJSONArray("params");
            for (int i = 0; i < params.length(); i++) {
                JSONObject param = params.getJSONObject(i);
                TextView textView = new TextView(getContext());
                // An entry {"name":"Color","value":"Red"} becomes the row Color：Red, joined by a
                // full-width colon.
                textView.setText(param.getString("name") + "：" + param.getString("value"));
                layout.addView(textView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return layout;
    }
}
