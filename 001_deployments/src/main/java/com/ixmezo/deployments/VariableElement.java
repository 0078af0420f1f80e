package com.ixmezo.deployments;

import java.util.ArrayList;

/**
 * The template of a variable's field: the control type, the separator of its values and the values to offer.
 */
public class VariableElement {

    private String type;
    private String separator;
    private ArrayList<String> values = new ArrayList<String>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
