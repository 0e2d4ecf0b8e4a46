/*
 * Lets the user pick a province, city and zone from three linked spinners and type extra address
 * text. When OK is pressed, the joined string goes to OnCitySelectListener. CityData.getCity takes
 * a parent code, "0" for the province list. Each selection loads the children of the chosen item
 * into the next spinner. familyAddress is rebuilt at each level from the current selections, so it
 * holds the names from the province down to the last level chosen.
 */
package com.calvivik.app.mcustomer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.City;
import com.calvivik.app.common.data.CityData;

import java.util.List;

/**
 * 自定义联动选择地区的dialog
 *
 */
public class CitySelectDialog extends Dialog {
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner zoneSpinner;
	private Button cityBtnOk,cityBtnCancel;
	/**
	 * Region lookup source, created in onCreate before any spinner is filled.
	 */
	private CityData cd = null;
	private List<City> provinces;
	/**
	 * Children of the selected province, replaced on each province selection and read by position
	 * in the city and zone listeners.
	 */
	private List<City> citys;
	/**
	 * Children of the selected city, replaced on each city selection.
	 */
	private List<City> zones;
	private LayoutInflater inflater;
	private Context context;
	private EditText edittextAddressMore;
	/**
	 * Region names joined without separators; the typed detail is added only when OK is pressed.
	 */
	private String familyAddress;
	
	public CitySelectDialog(Context context) {
		
		super(context);;
	}
	
	private OnCitySelectListener onCitySelectListener;
	public void setOnCitySelectListener(OnCitySelectListener onCitySelectListener) {
		this.onCitySelectListener=onCitySelectListener;
	}
	
	public static interface OnCitySelectListener {
		void getFamilyAddress(String familyAddress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_basicinfo_add_choose_city);
		
		this.inflater = LayoutInflater.from(context);
		this.provinceSpinner = (Spinner) findViewById(R.id.spinner_province);
		this.citySpinner = (Spinner) findViewById(R.id.spinner_city);
		this.zoneSpinner = (Spinner) findViewById(R.id.spinner_zone);
		this.cityBtnOk = (Button) findViewById(R.id.customer_basicinfo_add_choosecity_btn_ok);
		this.cityBtnCancel = (Button) findViewById(R.id.customer_basicinfo_add_choosecity_btn_cancel);
		this.edittextAddressMore = (EditText) findViewById(R.id.choose_city_edittext_more);
		
		this.cd = new CityData(context);
		// Parent code "0" gives the top-level list. The name array keeps the same order, so
		// spinner position i maps to provinces.get(i).
		this.provinces = cd.getCity("0");
		String[] provinceArray = new String[provinces.size()];
		
		for(int i=0;i<provinces.size();i++){
			provinceArray[i] = provinces.get(i).getName();
		}
		
		ArrayAdapter<String> pAdapter = 
			new ArrayAdapter<String>(
				context, android.R.layout.simple_spinner_item,
				provinceArray);
		pAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
 
		provinceSpinner.setAdapter(pAdapter);
		provinceSpinner
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				City c=provinces.get(position);
				String province=c.getName();
				
				// Resets the address to the province alone, dropping any older city and zone
				// names.
				familyAddress=province;
				
				
				String code = c.getCode();
				citys = cd.getCity(code);
							
				String[] citysArray = new String[citys.size()];
				
				for(int i=0;i<citys.size();i++){
					citysArray[i] = citys.get(i).getName();
				}
				ArrayAdapter<String> cityAdapter = 
					new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						citysArray);
				cityAdapter.setDropDownViewResource(
							android.R.layout.simple_spinner_dropdown_item);
				// Setting a new adapter makes the city spinner select its first item, which runs
				// the city listener and refills the zone spinner, so one province choice updates
				// all three levels.
				citySpinner.setAdapter(cityAdapter);
			}
	 
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
	 
			}
		});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				City c=citys.get(position);
				String city=c.getName();
				
				// Rebuilds the address from the selected province followed by this city.
				familyAddress=provinces.get(provinceSpinner.getSelectedItemPosition()).getName()+city;
				
				// The chosen city's code is the parent code for its zones.
				String code = c.getCode();
				zones = cd.getCity(code);
				String[] zonesArray = new String[zones.size()];
				for(int i=0;i<zones.size();i++){
					zonesArray[i] = zones.get(i).getName();
				}
				ArrayAdapter<String> za = 
					new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item,zonesArray);
				za.setDropDownViewResource(
						android.R.layout.simple_spinner_dropdown_item);
				zoneSpinner.setAdapter(za);
			}
	 
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
	 
			}
		});
		zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				City c=zones.get(position);
				String zone=c.getName();
				// Example: province P, city C and zone Z give "PCZ". The other names are read from
				// their spinners' selected positions, because only this level's position is passed
				// in.
				familyAddress=provinces.get(provinceSpinner.getSelectedItemPosition()).getName()
						+citys.get(citySpinner.getSelectedItemPosition()).getName()+zone;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		
		this.cityBtnOk.setOnClickListener(btnClickListener);
		this.cityBtnCancel.setOnClickListener(btnClickListener);
	
	
	}
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.customer_basicinfo_add_choosecity_btn_cancel:
				// cancel closes the dialog without calling the listener.
				cancel();
				break;
			case R.id.customer_basicinfo_add_choosecity_btn_ok:
				if(null!=onCitySelectListener){
					// The typed text is appended directly to the stored address; for example,
					// "PCZ" plus "Room 5" gives "PCZRoom 5".
					familyAddress+=edittextAddressMore.getText();
					onCitySelectListener.getFamilyAddress(familyAddress);
					CitySelectDialog.this.dismiss();
				}
				break;
			
			}
		}
	};

	
}
