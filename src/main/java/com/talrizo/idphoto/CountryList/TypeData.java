/*
 * One size variant of a document photo, exposing name, description, size and grayscale flag
 * read-only; CountryData copies these through setParamsFromTypeData.
 */
package com.talrizo.idphoto.CountryList;

import java.io.Serializable;

public class TypeData implements Serializable {
 
    private static final long serialVersionUID = 7562864100333163958L;
    
    private String Name = "";
    private String Description = "";    
    private Float Width = 0.0f;
    private Float Height = 0.0f;
    private Boolean Grayscale;
    
    /**
     * A public no-argument constructor lets reflection such as XMLReader's newInstance create it.
     */
    public TypeData() {
      
    }
    public String getName() {
        return Name;
    }
    
    public String getDescription(){
    	return Description;
    }
    
    public Float getWidth() {
    	return Width;
    }
     
    public Float getHeight() {
    	return Height;
    }
    
    public boolean getGrayscale() {
    	return Grayscale;
    } 
}
