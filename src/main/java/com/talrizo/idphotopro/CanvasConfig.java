/*
 * Lets the user pick the sheet (canvas) size for the shared Photo singleton. The size comes either
 * from a preset list, loaded from the raw canvas XML and filtered by inch or cm, or from a custom
 * height and width checked against an area limit. Choosing inch or cm reloads and refilters the
 * preset spinner, and the custom box swaps that spinner for the two text fields. On Next, the unit
 * and size go into the Photo's CanvasData, which is created if absent. An optional white corner is
 * then applied at the chosen angle position, and the activity returns RESULT_OK.
 */
package com.talrizo.idphotopro;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrizo.idphoto.CanvasList.CanvasData;
import com.talrizo.idphoto.CountryList.SizeType;
import com.talrizo.idphoto.XMLParser.XMLReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CanvasConfig extends Activity{
 
    /**
     * Last index chosen in the angle position spinner; it is read only when the angle box is
     * checked on Next.
     */
    private int anglePosition = 0;
 
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_canvas_config);
       
        //find all elements
        final RadioButton inch = (RadioButton) findViewById(R.id.inch);
        final RadioButton cm = (RadioButton) findViewById(R.id.cm);
         	final Spinner chooseType = (Spinner) findViewById(R.id.choose_type_config_canvas);
         	final CheckBox custom = (CheckBox) findViewById(R.id.check_custom_config_canvas);
         	Button next = (Button) findViewById(R.id.next_config_canvas);
         	final EditText height = (EditText) findViewById(R.id.editText_height);
         	final EditText width = (EditText) findViewById(R.id.editText_width);
         	RadioGroup inchCm = (RadioGroup) findViewById(R.id.radioGroup1);
         	final TextView widthLabel = (TextView) findViewById(R.id.textView_width_config_canvas);
         	final TextView heightLabel = (TextView) findViewById(R.id.textView_height_config_canvas);
            final CheckBox angleChBox = (CheckBox) findViewById(R.id.check_angle_option);
            final Spinner anglePosSpinner = (Spinner) findViewById(R.id.options_angle_position);
            final LinearLayout optionAngleLL = (LinearLayout) findViewById(R.id.option_angle_ll);


        //  spinner init
        ArrayAdapter<CharSequence> anglePosSpinnerAdapter = ArrayAdapter.createFromResource(
                this, R.array.angle_position, R.layout.spinner_style);
        anglePosSpinnerAdapter.setDropDownViewResource(R.layout.spinner_style);
        anglePosSpinner.setAdapter(anglePosSpinnerAdapter);
        anglePosSpinner.setPrompt(getResources().getString(R.string.options_angle_spinner_title));
        // Index 3 is the default entry of the angle_position array, and it is restored if the
        // spinner reports nothing selected.
        anglePosSpinner.setSelection(3);
   
        // The custom size fields and the angle options start hidden and appear only while their
        // checkboxes are ticked.
        height.setVisibility(View.INVISIBLE);
        width.setVisibility(View.INVISIBLE);
        widthLabel.setVisibility(View.INVISIBLE);
        heightLabel.setVisibility(View.INVISIBLE);
       //angle
        optionAngleLL.setVisibility(View.INVISIBLE);


        
        //listener for inch/cm choose
        inchCm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener ()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {       
                //reading from XML
                Resources resources = CanvasConfig.this.getResources();
                // Runs on every unit change, including the cm.setChecked(true) call made after
                // this listener is registered, which is what first fills the preset spinner. The
                // XML is reread and parsed each time.
                Class<CanvasData> c = CanvasData.class;
                InputStream iS = resources.openRawResource(R.raw.canvas);
                try 
                {
                	List<CanvasData> list = XMLReader.Read(c, iS);
                	
                	//show correct types
                	List<CanvasData> toShow = new ArrayList<CanvasData>();
                	// Only entries whose size type matches the checked unit are kept; with neither
                	// button checked, toShow stays empty and the spinner is cleared.
                	if(inch.isChecked())
                	{
                		for(CanvasData in : list)
                		{
                			if(in.getSizeType().equals(SizeType.INCH))
                				toShow.add(in);
                		}
                	}
                	else if(cm.isChecked())
                	{
                		for(CanvasData in : list)
                		{
                			if(in.getSizeType().equals(SizeType.CM))
                				toShow.add(in);
                		}
                	}
                	
                	//update spinner
                	ArrayAdapter<CanvasData> adapter = new ArrayAdapter<CanvasData>(
                			CanvasConfig.this.getApplicationContext(), R.layout.spinner_style, toShow);
                	chooseType.setAdapter(adapter);
                }
                catch(Exception e)
                {
                	// A parse failure is only logged, and the spinner keeps its previous adapter.
                	e.printStackTrace();
                }
                
            }
        });
        
        //custom option
        cm.setChecked(true); //cm by default
        custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) 
			{
				int visible = View.INVISIBLE;
				if(isChecked)
				{
					visible = View.VISIBLE;
				}
					
				height.setVisibility(visible);
				width.setVisibility(visible);
				widthLabel.setVisibility(visible);
				heightLabel.setVisibility(visible);
				
				// Presets and custom sizes are exclusive, so the preset spinner is disabled while
				// the custom fields are shown.
				chooseType.setEnabled(!isChecked);
			}
		});

        // angle listener
        angleChBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int visibility = View.INVISIBLE;
                if(isChecked){
                    visibility = View.VISIBLE;
                }
                optionAngleLL.setVisibility(visibility);
            }
        });

        anglePosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            anglePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                anglePosSpinner.setSelection(3);
            }
        });

        // final listener
        next.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				//get Photo instance
				Photo photo = Photo.getInstance();

				// The Photo singleton is shared across screens, so its CanvasData may already hold
				// earlier values; the unit, height and width are overwritten here one by one.
				if(photo.getCanvasData() == null)
				{
					photo.setCanvasData(new CanvasData());
				}
				
				//save inch/cm choose
				if(inch.isChecked())
				{
					photo.getCanvasData().setSizeType(SizeType.INCH);
				}
				else
				{
					photo.getCanvasData().setSizeType(SizeType.CM);
				}
				
				//custom option
				if(custom.isChecked())
				{
					//check size of canvas against the limit
					try
					{
						// limit is an area in square units of the chosen unit, and format is a
						// width to height ratio used only to suggest replacement sizes.
						Float limit; 
						Float format; 
						if(inch.isChecked())
						{
							limit = 35f;
							format = 0.714f;
						}
						else
						{
							limit = 234f;
							format = 0.722f;
						}
						
						// An area above the limit, or exactly zero, is rejected: a toast is shown,
						// suggested sizes are written into the fields, and the method returns
						// without finishing so the user can press Next again. Text that is not a
						// number throws and lands in the catch below.
						if(Float.parseFloat(height.getText().toString())*Float.parseFloat(width.getText().toString()) > limit ||
								Float.parseFloat(height.getText().toString())*Float.parseFloat(width.getText().toString()) == 0)
						{
							Toast.makeText(CanvasConfig.this.getApplicationContext(), 
									R.string.canvas_size_toast, Toast.LENGTH_SHORT).show();
							
							//save reduced values
							height.setText(Integer.toString((int) Math.round(Math.sqrt(limit/format))));
							// The suggested height is round(sqrt(limit/format)) and the width is
							// round(format times that root), keeping the ratio near format and the
							// area near the limit. For cm, sqrt(234/0.722) is about 18.003, giving
							// 18 and round(12.998) = 13; for inch, sqrt(35/0.714) is about 7.001,
							// giving 7 and 5.
							width.setText(Integer.toString((int) Math.round((format*Math.sqrt(limit/format)))));
							
							return;
						}
						photo.getCanvasData().setHeight(Float.parseFloat(height.getText().toString()));
						photo.getCanvasData().setWidth(Float.parseFloat(width.getText().toString()));
					}
					catch(Exception e)
					{
						// On a parse failure the size stays unchanged, but the unit stored above
						// is kept.
						Toast t = Toast.makeText(CanvasConfig.this.getApplicationContext(), 
                                R.string.wrong_data_toast, Toast.LENGTH_LONG);
						t.show();
						return;
					}
				}
				else
				{
					// In preset mode, the size comes from the CanvasData selected in the spinner
					// that was filtered by unit.
					CanvasData cd = (CanvasData) chooseType.getSelectedItem();
					photo.getCanvasData().setHeight(cd.getSizeTypeHeight());
					photo.getCanvasData().setWidth(cd.getSizeTypeWidth());
				}
				
                // The white corner is applied once the sheet is accepted.
                if (angleChBox.isChecked()){
                    // The angle position is stored on the Photo first, since makeWhiteAngle is
                    // handed only the Photo.
                    photo.setAnglePosition(anglePosition);
                    PictureDuplication.makeWhiteAngle(photo);
                }
				
				// Reached only after a size was stored; every rejection path returns earlier and
				// leaves the activity open.
				CanvasConfig.this.setResult(RESULT_OK);
				CanvasConfig.this.finish();
			}
		});
    }  

}
