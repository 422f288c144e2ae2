/*
 * Holds a named print canvas size whose width and height are stored in the chosen unit; getWidth
 * and getHeight always return centimetres, while getSizeTypeWidth and getSizeTypeHeight return the
 * raw stored values.
 */
package com.talrizo.idphoto.CanvasList;

import com.talrizo.idphoto.CountryList.SizeType;

import java.io.Serializable;

public class CanvasData implements Serializable {

	private static final long serialVersionUID = -596225325298067486L;
	private String Name = "";
    private Float Width = 0.0f;
    private Float Height = 0.0f;
    private SizeType SizeType_2 = SizeType.CM;

    public void setName(String name) {this.Name = name;}
    public String getName() { return Name; }
    public void setWidth(Float w) {Width = w;}
    public Float getSizeTypeWidth() { return Width; }
    public void setHeight(Float h) {Height = h;}
    public Float getSizeTypeHeight() { return Height; }
    public void setSizeType(SizeType st) {SizeType_2 = st;}
    public SizeType getSizeType() { return SizeType_2; }
    
    /**
     * Any unit other than CM is multiplied by 2.54, so 4 inches comes back as 10.16.
     */
    public Float getWidth() {
    	return (SizeType_2 != SizeType.CM) ? Width * 2.54f : Width;
    }
    
    public Float getHeight() {
    	return (SizeType_2 != SizeType.CM) ? Height * 2.54f : Height;
    }

    @Override public String toString() {
        return Name;
    }
}
