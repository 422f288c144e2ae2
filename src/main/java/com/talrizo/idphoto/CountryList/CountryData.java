/*
 * Describes a country's document photo: a name, a list of size variants, and the active width,
 * height, grayscale flag and description copied from one chosen TypeData by setParamsFromTypeData.
 * Width and height are reported in centimetres, converted from inches when the unit is not CM, and
 * instances sort by name.
 */
package com.talrizo.idphoto.CountryList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountryData implements Serializable, Comparable<CountryData> {
 
    private static final long serialVersionUID = -596225325298067486L;
    
    private String Name = "";
    private Float Width = 0.0f;
    private Float Height = 0.0f;
    /**
     * Created up front so code that appends variants, such as XMLReader's list filling, finds an
     * existing list.
     */
    private List<TypeData> Types = new ArrayList<TypeData>();
    private Boolean Grayscale = false;
    /** Information about document. */
    private String Description;
    /** Measure units. CM or INCH.*/
    private SizeType SizeType_2; 

	@Override
    public String toString() {
        return Name;
    }
    
    /**
     * Leaves Name, Types and the unit untouched, so the variant's sizes are read in this object's
     * unit.
     */
    public void setParamsFromTypeData(TypeData tD) {
    	this.Width = tD.getWidth();
		this.Height = tD.getHeight();
		this.Grayscale = tD.getGrayscale();
		this.Description = tD.getDescription();
    }
    
    public Float getWidth() {
    	return (SizeType_2 != SizeType.CM) ? Width * 2.54f : Width;
    }
    
    
    public void setWidth(float width){
    	Width = width;
    }
    
    public void setHeight(float height){
    	Height = height;
    }
    
    public Float getHeight() {
    	return (SizeType_2 != SizeType.CM) ? Height * 2.54f : Height;
    }
    
    public String getName() {
    	return Name;
    }
    
    public String getDescription(){
    	return Description;
    }
    
    public List<TypeData> getTypes() {
    	return Types;
    }
    
	public SizeType getSizeType() {
		return SizeType_2;
	}
    
	public Boolean getGrayscale() {
		return Grayscale;
	}

	public void setGrayscale(Boolean grayscale) {
		Grayscale = grayscale;
	}
	
	public void setSizeType(SizeType st){
		SizeType_2 = st;
	}
	
	@Override
	public int compareTo(CountryData another) {
		return Name.compareTo(another.getName());
	}
}
