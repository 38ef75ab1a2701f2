/*
 * Builds the list of ParameterValue objects for a web-service call, either from the parallel
 * name/group/value arrays (when setRequest triggers update) or from a list of Parameter objects
 * (updateList). A parameter whose group appears in the session's structure-name list becomes a
 * FieldValue collected under that group. Any other parameter becomes a table-valued ParameterValue
 * if the session's TableParameterListBean defines a table of that name, and a plain string
 * ParameterValue otherwise. Each build clears and refills the shared parameters list and then
 * appends one single-record ParameterValue per collected group. The setters must be called before
 * setRequest, because setRequest is the only thing that starts update.
 */
package com.obvivio.reportcast.utils.beans.jobs;

import com.obvivio.activeportal.beans.TableParameterListBean;
import com.obvivio.reportcast.dstruct.Parameter;
import com.obvivio.schemas.ArrayOfRecord;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.Record;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Parameter handler class.
 * Converts the parameters received from an HTML page into a parameter structure
 * that can be sent to the web services.
 * <br>
 * Parameter names, group names and values are matched by position, so all
 * parameters must arrive in the order they were posted, including empty ones.
 **/
public class ParameterHandlerBean {
	
	/**
	 * Read together by index in update, which loops over parameterNames.length, so the group and
	 * value arrays must be at least that long.
	 */
	private String[] parameterNames = null;
	private String[] parameterGroupNames = null;
	private String[] parameterValues = null;
	private HttpServletRequest request = null;
	
	/**
	 * Output of the last build: plain and table parameters in input order, then the grouped
	 * structures.
	 */
	private LinkedList<ParameterValue> parameters = new LinkedList<ParameterValue>(); 

        /**
         * Re-read from the session at the start of every build and consulted by updateTable.
         */
        private TableParameterListBean tableBean = null;

	/**
	 * Gets the parameterGroupNames
	 * @return Returns a String[]
	 */
	public String[] getParameterGroupNames() {
		return parameterGroupNames;
	}
        
	/**
	 * Gets the parameterNames
	 * @return Returns a String[]
	 */
	public String[] getParameterNames() {
		return parameterNames;
	}

	/**
	 * Gets the parameterValues
	 * @return Returns a String[]
	 */
	public String[] getParameterValues() {
		return parameterValues;
	}

	/**
	 * Gets the request
	 * @return Returns a HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/** 
	 * Sets the parameterGroupNames
	 * @param parameterGroupNames The parameterGroupNames to set
	 */
	public void setParameterGroupNames(String[] parameterGroupNames) {
		this.parameterGroupNames = parameterGroupNames;
	}
	
	/**
	 * Sets the parameterNames
	 * @param parameterNames The parameterNames to set
	 */
	public void setParameterNames(String[] parameterNames) {
		this.parameterNames = parameterNames;
	}

	/**
	 * Sets the parameterValues
	 * @param parameterValues The parameterValues to set
	 */
	public void setParameterValues(String[] parameterValues) {
		this.parameterValues = parameterValues;
	}

	/**
	 * Rebuilds only when the request is non-null and names and values are already set; otherwise
	 * the request is just stored.
	 */
	public void setRequest (HttpServletRequest request) {
		this.request = request;
		if ( (this.request != null) && (parameterNames != null) &&
			 (parameterValues != null) ) {
			// Missing group names become an array of nulls, so every parameter skips the structure
			// branch.
			if (parameterGroupNames == null)
				parameterGroupNames = new String[parameterNames.length];
			update();
		}
	}

	/**
	 * Same classification as update, but reads Parameter objects and uses the session of the given
	 * PageContext; it still requires a stored request, and with a null request or null list the
	 * previous output is left untouched.
	 */
	void updateList (LinkedList params, PageContext ctx) {
		if ( (this.request != null) && (params != null) ) {
			parameters.clear();

			// No attribute means an empty list, so no group counts as a structure.
			LinkedList list = (LinkedList)ctx.getSession().getAttribute("com.obvivio.datatype.structure.structurenames");
			if (list == null) { list = new LinkedList(); }

			tableBean = (TableParameterListBean)ctx.getSession().getAttribute("com.obvivio.beans.parameters.table.list");

			Hashtable structures = new Hashtable(10);
			LinkedList lp = null;
			Parameter parm = null;
                        FieldValue fv = null;
			ParameterValue pm = null;

			for (Iterator iter = params.iterator(); iter.hasNext();) {
				parm = (Parameter)iter.next();

				// indexOf compares with equals, so group names must match the session entries
				// exactly.
				if ( (parm.getGroup()) != null && (list.indexOf(parm.getGroup()) != -1)) {
					 // Fields of one group accumulate in input order in a single list keyed by the
					 // group name.
					 lp = (LinkedList)structures.get(parm.getGroup());
					if (lp == null) {
						lp = new LinkedList();
						structures.put(parm.getGroup() , lp);
					}
					
					fv = new FieldValue();
					fv.setName(parm.getName());
					fv.setValue(parm.getValue());
					lp.add(fv);
	            } else {
	                // Try and handle in a table object before giving up and sending it as a string
	                if ( !updateTable(parm.getName()) ) {
	                	pm = new ParameterValue();
	        			pm.setGroup(parm.getGroup());
	        			pm.setName(parm.getName());
	                    pm.setValue(parm.getValue());
	                    parameters.add(pm);
	                }
	            }
			}
			// Structures are appended after every other parameter.
			updateStructures(structures);
		}
	}

	/**
	 * Needs request, parameterNames, parameterValues and parameterGroupNames to be set, which
	 * setRequest checks or fills in before calling it.
	 */
	private final void update() {
		parameters.clear();

		LinkedList list = (LinkedList)request.getSession().getAttribute("com.obvivio.datatype.structure.structurenames");
		if (list == null) { list = new LinkedList(); }

		tableBean = (TableParameterListBean)request.getSession().getAttribute("com.obvivio.beans.parameters.table.list");

		Hashtable structures = new Hashtable(10);
		LinkedList lp = null;
                FieldValue fv = null;
		ParameterValue pm = null;
		int icnt = 0;

		// A group or value array shorter than the names array throws
		// ArrayIndexOutOfBoundsException here.
		for (icnt = 0; icnt < parameterNames.length; icnt++) {
			if ((parameterGroupNames[icnt]) != null && (list.indexOf(parameterGroupNames[icnt]) != -1)) {
				 lp = (LinkedList)structures.get(parameterGroupNames[icnt]);
				if (lp == null) {
					lp = new LinkedList();
					structures.put(parameterGroupNames[icnt] , lp);
				}
				
				fv = new FieldValue();
				fv.setName(parameterNames[icnt]);
				fv.setValue(parameterValues[icnt]);
				lp.add(fv);
            } else {
                // Try and handle in a table object before giving up and sending it as a string
                if ( !updateTable(parameterNames[icnt]) ) {
                	pm = new ParameterValue();
        			pm.setGroup(parameterGroupNames[icnt]);
        			pm.setName(parameterNames[icnt]);
                    pm.setValue(parameterValues[icnt]);
                    parameters.add(pm);
                }
            }
		}
        updateStructures (structures);
	}

    /**
     * Returns true after adding a table ParameterValue when the table bean defines paramName, and
     * false otherwise; the posted value and group are not used, only the bean's rows.
     */
    private boolean updateTable (String paramName) {
            if (tableBean != null) {
                    if ( tableBean.getTableDefinition(paramName) != null) {
                            ParameterValue pm = new ParameterValue();
                            pm.setName(paramName);
                            ArrayList rows = tableBean.getRows(paramName);
                            ArrayOfRecord tValue = new ArrayOfRecord();
                            // Null or empty rows still yield a table value, holding an empty
                            // Record array rather than null.
                            if ( (rows == null) || (rows.size() <= 0) ) {
                                    tValue.setRecord(new Record[0]);
                            } else {
                                    Record[] record = new Record[rows.size()];
                                    Iterator iter = rows.iterator();
                                    int icnt = 0;
                                    // Every element of rows must be a Record for this cast.
                                    while (iter.hasNext()) { record[icnt++] = (Record)iter.next(); }
                                    tValue.setRecord(record);
                            }
                            pm.setTableValue(tValue);

                            parameters.add(pm);
                            return true;
                    }
            }
            return false;
    }

	/**
	 * Each group with at least one field becomes a ParameterValue named after the group, holding
	 * one Record whose FieldValues keep their collection order; for example, group "addr" with
	 * fields street and city gives one record of two field values.
	 */
	private final void updateStructures(Hashtable structure) {
		Enumeration keys = structure.keys();
		String name = null;
		LinkedList list = null;
		// Hashtable enumeration order is unspecified, so the order of structures in the output can
		// vary.
		while (keys.hasMoreElements()) {
			name = (String)keys.nextElement();
			list = (LinkedList)structure.get(name);
			if ((list != null) && (list.size() > 0)) {
				ParameterValue pm = new ParameterValue();
				pm.setName(name);
				ArrayOfRecord tValue = new ArrayOfRecord();
				Record record = new Record();
				FieldValue[] fValue = new FieldValue[list.size()];

				Iterator iter = list.iterator();
				int icnt = 0;
				while (iter.hasNext())
					fValue[icnt++] = (FieldValue)iter.next();

				record.setFieldValue(fValue);
				tValue.setRecord(new Record[] { record });
				pm.setTableValue(tValue);

				parameters.add(pm);
			}
		}
	}

	/**
	 * Returns the live list, which the next build clears and refills.
	 */
	public LinkedList getParameters() {
		return parameters;
	}
}
