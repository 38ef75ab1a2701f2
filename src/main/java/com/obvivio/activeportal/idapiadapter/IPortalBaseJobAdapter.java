/*
 * Turns request parameter values into the array a job request carries, and copies a fetched access
 * list onto a job's output file, for subclasses that make the remote call in invokeService.
 * constructParameters folds values whose group is listed into one table value per group, applies
 * optional boolean changes from the parallel definitions, replaces table contents with rows stored
 * in the HTTP session, and sets display names. setOutputFilePrivilege asks AcGetFileACLAdapter for
 * an access list and returns an error item only when it cannot use one.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.TableParameterListBean;
import com.obvivio.activeportal.utils.Parameter;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.ArrayOfRecord;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.GetFileACLResponse;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.Record;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public abstract class IPortalBaseJobAdapter extends IPortalBaseAdapter
{

	protected abstract Object invokeService() throws RemoteException;

	/**
	 * Reads an XML date, or date and time, as UTC. Returns null when the string is null or the
	 * parse rejects it.
	 */
	protected static Calendar parseXmlDateAsUtc(String xmlDate)
	{
		if (xmlDate == null)
		{
			return null;
		}
		try
		{
			// Appending "Z" fixes the offset at zero. Parse or factory failures are reported as
			// null rather than thrown.
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(xmlDate + "Z").toGregorianCalendar();
		}
		catch (DatatypeConfigurationException e)
		{
			return null;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	public static final ArrayOfParameterValue constructParameters(List groups,
			ParameterValue[] parameterValue, AcRequestHandlerBean reqHandler)
	{
		// With no definitions, the boolean changes and display names are skipped.
		return constructParameters(groups, parameterValue, reqHandler, null);
	}

	public static final ArrayOfParameterValue constructParameters(List groups,
			ParameterValue[] parameterValue, AcRequestHandlerBean reqHandler,
			ParameterDefinition[] defs)
	{
		// A null array yields null, not an empty result.
		if (parameterValue == null)
		{
			return null;
		}

		ParameterValue[] newParametervalues = parameterValue;
		ArrayOfParameterValue result = new ArrayOfParameterValue();

		
		// Without groups the input array is passed through as is, apart from the boolean changes.
		if (groups!= null &&groups.size() > 0)
		{
			Hashtable tables = new Hashtable();
			ArrayList singleParams = new ArrayList(10);
			ArrayList promptParams = new ArrayList(10);

			for (int i = 0; i < parameterValue.length; i++)
			{

				// defs is read by the same index as parameterValue, so it must be at least as
				// long.
				if (defs != null)
					Parameter.changeBooleanParamValue(defs[i],
							parameterValue[i]);

				// Values in a listed group become fields of that group's list, in input order; all
				// others are kept unchanged as single values.
				if (groups.indexOf(parameterValue[i].getGroup()) != -1)
				{
					ArrayList fields = (ArrayList) tables.get(parameterValue[i]
							.getGroup());
					if (fields == null)
					{
						fields = new ArrayList(10);
						tables.put(parameterValue[i].getGroup(), fields);
					}

					FieldValue field = new FieldValue();
					field.setName(parameterValue[i].getName());
					field.setValue(parameterValue[i].getValue());
					fields.add(field);

					// One prompt member is enough to make the whole group a prompt parameter.
					if (parameterValue[i].getPromptParameter() != null && parameterValue[i].getPromptParameter().booleanValue())
						promptParams.add(parameterValue[i].getGroup());
				}
				else
				{
					singleParams.add(parameterValue[i]);
				}
			}
			// For example, five values with three in one group and two ungrouped give 1 + 2 = 3
			// slots.
			newParametervalues = new ParameterValue[tables.size()
					+ singleParams.size()];
			int j = 0;

			// Hashtable key order is undefined, so the order among group values can vary; they
			// always precede the single values.
			for (Enumeration e = tables.keys(); e.hasMoreElements();)
			{
				String name = (String) e.nextElement();
				ArrayList fields = (ArrayList) tables.get(name);

				FieldValue[] fieldValues = new FieldValue[fields.size()];
				Iterator iter = fields.iterator();
				int k = 0;
				while (iter.hasNext())
				{
					fieldValues[k++] = (FieldValue) iter.next();
				}

				Record record = new Record();
				record.setFieldValue(fieldValues);

				ArrayOfRecord arrayRecord = new ArrayOfRecord();
				// Each group becomes a table holding exactly one record with all its fields.
				arrayRecord.setRecord(new Record[] { record });

				ParameterValue v = new ParameterValue();
				v.setName(name);
				v.setTableValue(arrayRecord);
			
				// promptParams may hold a group name many times; any entry counts.
				if ( promptParams.indexOf(name) > -1 )
					v.setPromptParameter(Boolean.TRUE);
				else
					v.setPromptParameter(Boolean.FALSE);
			
				newParametervalues[j++] = v;
			}

			for (int i = 0; i < singleParams.size(); i++)
			{
				newParametervalues[j++] = (ParameterValue) singleParams.get(i);
			}
		
		}
		else if (defs != null)
		{
			for (int i = 0; i < parameterValue.length; i++)
			{
				Parameter.changeBooleanParamValue(defs[i], parameterValue[i]);
			}
		}

		// Table rows kept in the session replace a value's table by parameter name. A name with no
		// rows leaves the value alone, while an empty row list gives a table with no records set.
		TableParameterListBean tableList = (TableParameterListBean) reqHandler
				.getRequest().getSession().getAttribute(
						"com.obvivio.beans.parameters.table.list");
		if (tableList != null)
		{
			for (int i = 0; i < newParametervalues.length; i++)
			{
				ParameterValue v = newParametervalues[i];
				ArrayList rows = tableList.getRows(v.getName());
				if (rows != null)
				{
					ArrayOfRecord arrayRecord = new ArrayOfRecord();
					if (rows.size() > 0)
					{
						Record[] records = new Record[rows.size()];
						for (int j = 0; j < records.length; j++)
						{
							records[j] = (Record) rows.get(j);
						}
						arrayRecord.setRecord(records);
					}
					v.setTableValue(arrayRecord);
				}
			}
		}

		for (int i = 0; i < newParametervalues.length; i++)
		{
			ParameterValue v = newParametervalues[i];
			// After grouping, newParametervalues no longer lines up with defs, so each value's
			// definition is taken from its original position in parameterValue.
			if (defs != null)
			{
				for (int k = 0; k < parameterValue.length; k++)
				{
					// Matching is by identity, so new group values never match and get no display
					// name.
					if (parameterValue[k] == v)
					{
						v.setDisplayName(Utility.getValueDisplayText(v.getValue(),
								defs[k]));
						break;
					}
				}
			}
		}

		result.setParameterValue(newParametervalues);
		return result;
	}

	public MessageItem setOutputFilePrivilege(NewFile newFile, String chooserId, String objectId, String destFolder, String overwriteOption)
	{
		MessageItem errorObj = null;
		// When this returns null, no access list is set and null is returned.
		AcGetFileACLAdapter getFileACLAdapter = AcGetFileACLAdapter.getOutputFilePrivilege(chooserId, objectId, destFolder, overwriteOption, m_requestHandler);
		if (getFileACLAdapter != null)
		{
			GetFileACLResponse getACLResponse = getFileACLAdapter
					.getResponse();
			if( getACLResponse != null )
			{
				// A response without error means success, and the method returns null.
				newFile.setACL(getACLResponse.getACL());
			}
			else
			{
				errorObj = getFileACLAdapter.getErrorObj();
				// This one error key, with the "latest" overwrite option, is not reported; the
				// file is then left without an access list.
				if ("3072".equalsIgnoreCase(errorObj.getKey())
						&& "latest".equalsIgnoreCase(overwriteOption))
				{
					errorObj = null;
				}
			}
		}
		
		return errorObj;
	}
}
