/*
 * Lets the user pick a city from a list fetched when the screen opens, and hands the chosen name
 * back to the caller. The names list is shared by the adapter and the click listener, so a tapped
 * position maps straight to the name shown there. Leaving through the back icon sets no result, so
 * the caller receives RESULT_CANCELED.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: the current city (CITY) on top and the cities of "client/data/city" below; a tapped
 * city goes back as CITY_NAME.
 */
public class SelectCityActivity extends AppCompatActivity {
    public static final String CITY = "city";
    public static final String CITY_NAME = "city_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_current_city)).setText("当前城市：" + getIntent().getCharSequenceExtra(CITY));
        ListView lvCity = findViewById(R.id.lv_city);
        // Filled only when the request succeeds; the adapter wraps this same list, so
        // notifyDataSetChanged is enough to show new names.
        List<String> names = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lvCity.setAdapter(adapter);
        lvCity.setOnItemClickListener((parent, view, position, id) -> {
            // The name goes back under CITY_NAME with RESULT_OK; city_id is not returned.
            setResult(RESULT_OK, new Intent().putExtra(CITY_NAME, names.get(position)));
            finish();
        });
        HttpUtils.postUrlWithBaseResponse(this, "client/data/city", "", true, new OnRequestSuccess<BaseResponse<CityList>>() {
            @Override
            public void onSuccess(String url, BaseResponse<CityList> data) {
                for (City city : data.data.items) {
                    // Names appear in the order of the answer.
                    names.add(city.city_name);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtil.show(e.getMessage());
            }
        });
    }

    /** The answer of "client/data/city". */
    public static class CityList {
        public List<City> items;
    }

    public static class City {
        public String city_id;
        public String city_name;
    }
}
