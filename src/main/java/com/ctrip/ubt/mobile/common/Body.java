/*
 * A serializable holder for a list of payload objects, plus an integer id that the transient
 * modifier keeps out of serialized form.
 */
package com.ctrip.ubt.mobile.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Body implements Serializable {
    private static final long serialVersionUID = 6944711895802841485L;

    private transient int id;

    private List<Object> data = new ArrayList();

    public void addData(Object data)
    {
        this.data.add(data);
    }

    public List<Object> getData()
    {
        return data;
    }

    public void setID(int ID){
        this.id = ID;
    }

    public int getID(){
        return id;
    }

    @Override
    public String toString() {
        // Every '=' becomes ':', so a map element printed as {a=1} shows as {a:1}; '=' characters
        // inside string values are rewritten too.
        return this.data.toString().replace("=", ":");
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
