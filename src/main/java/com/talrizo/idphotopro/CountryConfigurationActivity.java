/*
 * Lets the user choose ID photo parameters for the shared Photo singleton. The user either picks a
 * country and a document type loaded from the raw countries XML, or enters a custom width, height,
 * unit and grayscale flag. The country spinner drives the type spinner, and the selected type
 * drives the description text. The custom checkbox hides the country controls and shows the custom
 * fields. On Next the values are written into the Photo's CountryData, which is created if absent,
 * and the activity finishes with RESULT_OK unless a custom size is rejected.
 */
package com.talrizo.idphotopro;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrizo.idphoto.CountryList.CountryData;
import com.talrizo.idphoto.CountryList.SizeType;
import com.talrizo.idphoto.CountryList.TypeData;
import com.talrizo.idphoto.XMLParser.XMLReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryConfigurationActivity extends Activity
{
    /**
     * Parsed country list, shared by the spinner adapter and the listeners; it stays null if
     * reading fails, and the country listener tests for that before indexing.
     */
    private List<CountryData> list = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_configuration);

        //find all elements
        final Spinner chooseCountry =  (Spinner) findViewById(R.id.spinner1_cc);
        final Spinner chooseType = (Spinner) findViewById(R.id.spinner2_cc);
        final CheckBox custom = (CheckBox) findViewById(R.id.checkBox_custom_cc);
        final CheckBox grayscale = (CheckBox) findViewById(R.id.checkBox_grayscale_cc);
        final RadioGroup cmOrInch = (RadioGroup)findViewById(R.id.radioGroup1_cc);
        final Button next = (Button) findViewById(R.id.button_next__cc);
        final EditText width = (EditText) findViewById(R.id.editText1_cc);
        final EditText height = (EditText) findViewById(R.id.editText2_cc);
        final RadioButton cm = (RadioButton) findViewById(R.id.radio_cm_cc);
        final RadioButton inch = (RadioButton) findViewById(R.id.radio_inch_cc);
        final TextView textViewW_CC = (TextView) findViewById(R.id.textView_width_cc);
        final TextView textViewH_CC = (TextView) findViewById(R.id.textView_height_cc);
        final TextView textViewD_CC = (TextView) findViewById(R.id.textView_description_cc);

        // All custom controls start GONE, so they take no layout space until the custom box is
        // ticked.
        grayscale.setVisibility(View.GONE);
        cmOrInch.setVisibility(View.GONE);
        width.setVisibility(View.GONE);
        height.setVisibility(View.GONE);
        cm.setVisibility(View.GONE);
        inch.setVisibility(View.GONE);
        textViewH_CC.setVisibility(View.GONE);
        textViewW_CC.setVisibility(View.GONE);
        
        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds text
        // fields.
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        try
        {
	        //read from xml
	        Class<CountryData> c = CountryData.class;
	        InputStream is = this.getResources().openRawResource(R.raw.countries);
	        list = XMLReader.Read(c, is);
	
	        // The adapter is backed by this same list, so the sort below reorders the entries it
	        // displays.
	        ArrayAdapter<CountryData> adapter = new ArrayAdapter<CountryData>(
	                    getApplicationContext(), R.layout.spinner_style, list);
	        chooseCountry.setAdapter(adapter);
	        
	        if(list != null)
	        {
		        //set types for the first country
		        List<String> toShow = new ArrayList<String>();
		        // At first only the first type of the first country is shown; the country listener
		        // replaces it with the full type list once a selection is reported.
		        toShow.add((list.get(0).getTypes().get(0)).getName());
		        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
		                    getApplicationContext(), R.layout.spinner_style, toShow);
		        chooseType.setAdapter(adapter2);

                // Sorting uses CountryData's natural ordering, and it happens after the initial
                // type was taken from the unsorted first entry.
                Collections.sort(list);
        
	        }
        }
        catch (Exception e) 
        {
        	// Any load or parse error only shows a toast; if reading itself failed, list stays
        	// null and the spinners stay empty.
        	Toast.makeText(getApplicationContext(), R.string.load_failed_toast, Toast.LENGTH_LONG).show();
        }
        
        //init for description
        textViewD_CC.setMovementMethod(new ScrollingMovementMethod());
        
        chooseCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
        	@Override
        	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
        			long arg3)
        	{
        		//check if list is loaded
        		if(list != null)
        		{
        		    //get data based on selected option
        			List<TypeData> types = list.get(chooseCountry.getSelectedItemPosition()).getTypes();
        			//build correct list
        			List<String> toShow = new ArrayList<String>();
        			// The types come from list at the selected position, which matches the shown
        			// item because the adapter wraps the same list.
        			for(TypeData td : types)
        			{
        				toShow.add(td.getName());
        			}
        			//build correct adapter
        			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            getApplicationContext(), R.layout.spinner_style, toShow);

        			//update types
        			chooseType.setAdapter(adapter);

                    // A null comparator makes Collections.sort use natural ordering, so this
                    // repeats the earlier sort on every country selection.
                    Collections.sort(list, null);
        		}
        	}

        	@Override
        	public void onNothingSelected(AdapterView<?> arg0) 
        	{
        	}
        });
        
        chooseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        	@Override
        	public void onItemSelected(AdapterView<?> adapterView, View view,
        			int i, long l) 
        	{
	        		// Both positions index straight into list and its type list, so the spinner's
	        		// type names must keep the order getTypes returns them in.
	        		int iC = chooseCountry.getSelectedItemPosition();
	        		int iT = chooseType.getSelectedItemPosition();

                    TypeData type = list.get(iC).getTypes().get(iT);
                    String description = type.getDescription();
                    textViewD_CC.setText(description);

                    // An empty description hides the text view instead of leaving a blank area.
                    if(description.isEmpty())
                        textViewD_CC.setVisibility(View.GONE);
                    else
                        textViewD_CC.setVisibility(View.VISIBLE);
		      }

    		@Override
    		public void onNothingSelected(AdapterView<?> adapterView) 
		    {
		    }
        });
        
        //listener for custom checkbox
        custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
            
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) 
            {
                int visible = View.GONE;
                // When the box is unticked, the description comes back only if it has text,
                // matching the rule in the type listener.
                int descriptionVisibility = textViewD_CC.getText().toString().isEmpty() ? View.GONE :
                                                                            View.VISIBLE;
                if(isChecked)
                {
                    visible = View.VISIBLE;
                    descriptionVisibility = View.GONE;
                }
                
                //image
                grayscale.setVisibility(visible);
                cmOrInch.setVisibility(visible);
                width.setVisibility(visible);
                height.setVisibility(visible);
                cm.setVisibility(visible);
                inch.setVisibility(visible);
                textViewH_CC.setVisibility(visible);
                textViewW_CC.setVisibility(visible);

                //country
                textViewD_CC.setVisibility(descriptionVisibility);
                // The country and type spinners are disabled while custom values are being
                // entered.
                chooseCountry.setEnabled(!isChecked);
                chooseType.setEnabled(!isChecked);
                
                // Each toggle of the box, on or off, resets the unit to cm.
                cm.setChecked(true);
            }
        });
        
        //listener for button click
        next.setOnClickListener(new View.OnClickListener() 
        {
            
            @Override
            public void onClick(View arg0) 
            {
                Photo p = Photo.getInstance();
                //create data object
                if(p.getData() == null)
                {
                    p.setData(new CountryData());
                }
                
                // In custom mode, grayscale and unit are stored before validation, so they persist
                // even when the size is then rejected.
                boolean customChecked = custom.isChecked();
                if(customChecked)
                {
                	//set data
                	p.getData().setGrayscale(grayscale.isChecked());

                    if(inch.isChecked())
                        p.getData().setSizeType(SizeType.INCH);
                    else
                        p.getData().setSizeType(SizeType.CM);
                	
                	//check size against the limit
                	try
                	{
	                    // maxLimit is an area in square units of the chosen unit, and format is a
	                    // width to height ratio used for the suggested sizes.
	                    Float maxLimit;
	                    Float format;
	                    if(inch.isChecked())
	                    {
	                        maxLimit = 17.5f;
	                        format = 0.714f;
	                    }
	                    else
	                    {
	                    	maxLimit = 113.11642f;
	                    	format = 0.722f;
	                    }
                    // Rejects an area above the limit, a zero area, or a negative width or height,
                    // then suggests sizes and returns without finishing.
                    if(
                    		Float.parseFloat(height.getText().toString())*Float.parseFloat(width.getText().toString()) > maxLimit || 
                    		Float.parseFloat(height.getText().toString())*Float.parseFloat(width.getText().toString()) == 0 ||
                    		Float.parseFloat(width.getText().toString()) < 0 ||
                    		Float.parseFloat(height.getText().toString()) < 0)
                    {
                    	// Rounding down keeps the suggestion under the limit. For cm,
                    	// sqrt(113.11642/0.722) is about 12.52, giving height 12 and width
                    	// floor(9.04) = 9; for inch, sqrt(17.5/0.714) is about 4.95, giving 4 and
                    	// 3.
                    	Toast.makeText(CountryConfigurationActivity.this.getApplicationContext(), 
                    			R.string.photo_size_toast, Toast.LENGTH_SHORT).show();

                        //save reduced values

                        height.setText(Integer.toString((int) Math.floor(Math.sqrt(maxLimit /format))));
                        // With the height above, the suggestion is height =
                        // floor(sqrt(maxLimit/format)) and width = floor(format times that root),
                        // keeping width:height near format and the area within maxLimit.
                        width.setText(Integer.toString((int) Math.floor(format * Math.sqrt(maxLimit / format))));

                    	return;
                    }
                    
                	p.getData().setHeight(Float.parseFloat(height.getText().toString()));
                	p.getData().setWidth(Float.parseFloat(width.getText().toString()));
                	p.getData().setGrayscale(grayscale.isChecked());
                	}
                	catch(Exception e)
                	{
                		// Text that does not parse as a float lands here and aborts Next with a
                		// toast.
                		Toast t = Toast.makeText(CountryConfigurationActivity.this.getApplicationContext(), 
                                                                R.string.wrong_data_toast, Toast.LENGTH_LONG);
						t.show();
						return;
                	}
                }
                else
                {
                	// The type is found by name among the selected country's types. If several
                	// share the name, the last match wins; if none matches, the Photo data is left
                	// as it was. The size type is taken from the country, not the type.
                	String selectedName = (String) chooseType.getSelectedItem();
                	CountryData cd = (CountryData) chooseCountry.getSelectedItem();
                	List<TypeData> td = cd.getTypes();
                	
                	for(TypeData it : td)
                	{
                		if(it.getName().equals(selectedName))
                        {
                            //found it set params from TypeData
                            p.getData().setParamsFromTypeData(it);
                            p.getData().setSizeType(cd.getSizeType());
                        }
                	}
                }
                
                // Reached after the preset branch, or after a custom size that passed every check.
                CountryConfigurationActivity.this.setResult(RESULT_OK);
                CountryConfigurationActivity.this.finish();
                
            }
        });
    }
}
