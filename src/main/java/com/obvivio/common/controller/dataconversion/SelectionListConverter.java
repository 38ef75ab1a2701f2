/*
 * Builds a named SelectionList whose selections mirror a list of engine NameValuePair entries.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.reportapi.engine.NameValuePair;
import com.obvivio.schemas.SelectItemChoice;
import com.obvivio.schemas.SelectionList;

import java.util.Iterator;
import java.util.List;

public class SelectionListConverter {

    public static SelectionList from (String name, List from){

        SelectionList result = new SelectionList ();

        result.setName (name);

        // The array is sized from the list and filled in iteration order; each element must be a
        // NameValuePair and becomes a SelectItemChoice with the same name and value.
        result.setSelections (new SelectItemChoice[from.size ()]);

        int i = 0;

        for (Iterator iter = from.iterator (); iter.hasNext ();) {

            NameValuePair element = (NameValuePair) iter.next ();

            result.setSelections (i++, new SelectItemChoice (element.getName (),
                                                             element.getValue ()));
        }

        return result;
    }
}
