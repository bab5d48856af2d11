/*
 * Builds a spec-selection dialog from the product JSON in its arguments. data.title becomes the
 * dialog title, the price range becomes a text line, and each data.priceList entry's guige becomes
 * a radio button in one group, so at most one can be checked.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择规格：标题、价格区间和 priceList 中的各个规格
 */
public class DetailDialogFragment extends DialogFragment {

    public static DetailDialogFragment getInstance(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("String", json);
        DetailDialogFragment fragment = new DetailDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 24, 48, 0);
        TextView price = new TextView(getContext());
        RadioGroup guiges = new RadioGroup(getContext());
        layout.addView(price);
        layout.addView(guiges);
        // Stays null if parsing fails before the title is read, which gives a dialog without a
        // title.
        String title = null;
        try {
            JSONObject data = new JSONObject(getArguments().getString("String")).getJSONObject("data");
            title = data.getString("title");
            // With priceRangeMin "9" and priceRangeMax "19", the line reads ¥9～¥19.
            price.setText("\u00a5" + data.getString("priceRangeMin") + "\uff5e\u00a5" + data.getString("priceRangeMax"));
            JSONArray priceList = data.getJSONArray("priceList");
            for (int i = 0; i < priceList.length(); i++) {
                RadioButton button = new RadioButton(getContext());
                button.setText(priceList.getJSONObject(i).getString("guige"));
                guiges.addView(button);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new AlertDialog.Builder(getContext()).setTitle(title).setView(layout)
                .setPositiveButton("确定", null).create();
    }
}
