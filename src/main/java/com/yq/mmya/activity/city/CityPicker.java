/*
 * Shows three ScrollerNumberPicker columns of equal width for province, city and county, filled
 * from LocationDao: provinces once at construction, then the children of the selected province,
 * then the children of the selected city. A finished selection in a higher column reloads every
 * column below it and puts each back on its first row, so the three lists always follow the
 * current chain of choices. The getters look up each picker's index in the cached lists, and an
 * index with no entry, as in an empty list, yields null, which shows as no text or code 0.
 */
package com.yq.mmya.activity.city;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yq.mmya.R;
import com.yq.mmya.dao.LocationDao;
import com.yq.mmya.dao.LocationDao.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级联动选择，数据来自 LocationDao
 */
public class CityPicker extends LinearLayout {

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;

	private LocationDao locationDao;
	private List<Location> provinces = new ArrayList<Location>();
	private List<Location> cities = new ArrayList<Location>();
	private List<Location> counties = new ArrayList<Location>();

	public CityPicker(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		locationDao = LocationDao.getInstance(context);

		provincePicker = new ScrollerNumberPicker(context);
		provincePicker.setId(R.id.w_picker_province);
		cityPicker = new ScrollerNumberPicker(context);
		cityPicker.setId(R.id.w_picker_city);
		counyPicker = new ScrollerNumberPicker(context);
		counyPicker.setId(R.id.w_picker_county);
		addView(provincePicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		addView(cityPicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		addView(counyPicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		// When the province list is empty, setDefault(0) does nothing because it is out of range,
		// and loadCities then finds no province and clears both lower columns.
		provinces = locationDao.getProvinces();
		provincePicker.setData(names(provinces));
		provincePicker.setDefault(0);
		// This must run after the province picker has its data, because loadCities reads that
		// picker's selected row.
		loadCities();

		// Only endSelect reloads the lower columns; selecting fires for each row passed during a
		// drag and is ignored, so children are not queried mid-drag.
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				loadCities();
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				loadCounties();
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
	}

	/** 按选中的省加载市，并选第一个市 */
	private void loadCities() {
		Location province = selectedOf(provinces, provincePicker);
		// With no selected province the city column gets an empty list, so it does not keep stale
		// cities from the previous province.
		cities = province == null ? new ArrayList<Location>() : locationDao.getChildren(province.getCode());
		cityPicker.setData(names(cities));
		// setData keeps the old index when it is still in range, so this reset makes a new
		// province start at its first city.
		cityPicker.setDefault(0);
		// Counties are reloaded after the cities so that they belong to the newly chosen first
		// city.
		loadCounties();
	}

	/** 按选中的市加载区县，并选第一个 */
	private void loadCounties() {
		Location city = selectedOf(cities, cityPicker);
		counties = city == null ? new ArrayList<Location>() : locationDao.getChildren(city.getCode());
		counyPicker.setData(names(counties));
		counyPicker.setDefault(0);
	}

	private static Location selectedOf(List<Location> list, ScrollerNumberPicker picker) {
		int index = picker.getSelected();
		// The picker keeps its index inside its list, and on an empty list it is 0, so for example
		// an empty cities list gives 0 < 0, which is false, and the result is null.
		return index < list.size() ? list.get(index) : null;
	}

	private static List<String> names(List<Location> list) {
		List<String> names = new ArrayList<String>();
		for (Location location : list) {
			names.add(location.getName());
		}
		return names;
	}

	/**
	 * 选中的“省 市 区”文字
	 */
	public String getCity_string() {
		// With all three levels chosen the result is "province city county" with single spaces; a
		// null level is skipped without leaving a double space.
		StringBuilder sb = new StringBuilder();
		Location[] selected = { selectedOf(provinces, provincePicker), selectedOf(cities, cityPicker),
				selectedOf(counties, counyPicker) };
		for (Location location : selected) {
			if (location != null) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(location.getName());
			}
		}
		return sb.toString();
	}

	/** 省编码，未选时为 0 */
	public int getProvince_code() {
		Location location = selectedOf(provinces, provincePicker);
		// This is also 0 when the province list is empty.
		return location == null ? 0 : location.getCode();
	}

	/** 市编码，未选时为 0 */
	public int getCity_code() {
		Location location = selectedOf(cities, cityPicker);
		return location == null ? 0 : location.getCode();
	}

	/** 区县编码，未选时为 0 */
	public int getCouny_code() {
		Location location = selectedOf(counties, counyPicker);
		return location == null ? 0 : location.getCode();
	}
}
