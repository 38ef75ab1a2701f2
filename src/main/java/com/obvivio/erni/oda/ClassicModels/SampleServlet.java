package com.obvivio.erni.oda.ClassicModels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.datatools.connectivity.oda.design.ColumnDefinition;
import org.eclipse.datatools.connectivity.oda.design.DataElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.DataElementUIHints;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSetParameters;
import org.eclipse.datatools.connectivity.oda.design.DataSetQuery;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;
import org.eclipse.datatools.connectivity.oda.design.DesignFactory;
import org.eclipse.datatools.connectivity.oda.design.DesignSessionRequest;
import org.eclipse.datatools.connectivity.oda.design.DesignSessionResponse;
import org.eclipse.datatools.connectivity.oda.design.ElementNullability;
import org.eclipse.datatools.connectivity.oda.design.InputElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.InputParameterAttributes;
import org.eclipse.datatools.connectivity.oda.design.InputParameterUIHints;
import org.eclipse.datatools.connectivity.oda.design.InputPromptControlStyle;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;
import org.eclipse.datatools.connectivity.oda.design.ParameterDefinition;
import org.eclipse.datatools.connectivity.oda.design.ParameterMode;
import org.eclipse.datatools.connectivity.oda.design.Properties;
import org.eclipse.datatools.connectivity.oda.design.ResultSetColumns;
import org.eclipse.datatools.connectivity.oda.design.ResultSetDefinition;
import org.eclipse.datatools.connectivity.oda.design.ResultSets;
import org.eclipse.datatools.connectivity.oda.design.ScalarValueChoices;
import org.eclipse.datatools.connectivity.oda.design.ScalarValueDefinition;
import org.eclipse.datatools.connectivity.oda.design.SessionStatus;
import org.eclipse.datatools.connectivity.oda.design.StaticValues;
import org.eclipse.datatools.connectivity.oda.design.impl.DesignFactoryImpl;

/**
 * SampleServlet is the servlet for ClassicModels data builders. It is mainly used
 * as an example for other data builders.
 */
public class SampleServlet extends HttpServlet {

	private static final long serialVersionUID = -1162752359087514301L;
	private static final String Datasource_Extension_Id = "org.eclipse.birt.report.data.oda.jdbc"; //$NON-NLS-1$
	private static final String Dataset_Extension_Id = "org.eclipse.birt.report.data.oda.jdbc.JdbcSelectDataSet"; //$NON-NLS-1$
	private static final String Default_DataSource_Name_Prefix = "DS_Classic_"; //$NON-NLS-1$
	private static final String Default_DataSet_Name_Prefix = "DSet_"; //$NON-NLS-1$

	/**
	 * Hashmap for ODA design sessions. It is for abstracting the client from HTTP
	 * session.
	 */
	private HashMap sessionObjMap = new HashMap();

	/** Hashmap for call back urls. */
	private HashMap callbackMap = new HashMap();

	/** Generator of session IDs. */
	private static Integer idGenerator = 0;

	/** mutex of idGenerator to protect multi thread. */
	private static final Object mutex = new Object();

	/**
	 * Gets a unique ID for the design session.
	 *
	 * @return the unique ID.
	 */
	private static String getUniqueOdaSessionId() {
		String id = null;
		// The counter increment is a read then a write, so the lock keeps two threads from
		// receiving the same number.
		synchronized (mutex) {
			id = idGenerator.toString();
			idGenerator = idGenerator + 1;
		}
		// An example result is "0-" followed by a random UUID.
		return id + "-" + UUID.randomUUID().toString(); //$NON-NLS-1$
	}

	/**
	 * Processes GET method. It has four scenario, one is initial default GET, one
	 * is callback GET after query editing, another is OK selection and the last on
	 * is cancel.
	 *
	 * @param request  the <code>HttpServletRequest</code>.
	 * @param response the <code>HttpServletResponse</code>.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		DesignFactoryImpl factory = new DesignFactoryImpl();

		String state = request.getParameter("state"); //$NON-NLS-1$
		String inEdit = request.getParameter("inedit"); //$NON-NLS-1$
		if (inEdit != null && inEdit.length() != 0) {
			// The request has inedit set and no state, so this is the redirect issued by the first
			// GET. The query builder page is shown next.
			if (state == null && inEdit.length() > 0) {
				// Forward to the query builder page.
				RequestDispatcher requestDispatcher = request
						.getRequestDispatcher("bizRD/oda/sample/ClassicModelQueryBuilder.jsp"); //$NON-NLS-1$
				requestDispatcher.forward(request, response);
			} else if (state != null && state.equalsIgnoreCase("ok")) //$NON-NLS-1$
			{
				// Retrieve the user's column selection from request parameter
				// and update the seession with new dataset design.
				String selection = request.getParameter("selection"); //$NON-NLS-1$
				String sessionId = request.getParameter("sessionId"); //$NON-NLS-1$
				// Both maps are cleared for this id, so each id serves one OK or cancel and a
				// repeated request finds no session.
				String callbackURL;
				OdaDesignSession storedSession;
				synchronized (sessionObjMap) {
					callbackURL = (String) callbackMap.remove(sessionId);
					storedSession = (OdaDesignSession) sessionObjMap.remove(sessionId);
				}
				if (storedSession == null) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
				OdaDesignSession session = buildQuery(factory, selection, storedSession);

				// Forward to the callback url.
				RequestDispatcher requestDispatcher = request.getRequestDispatcher(callbackURL);
				// The callback page reads the updated design session from this request attribute.
				request.setAttribute("OdaSession", session); //$NON-NLS-1$
				requestDispatcher.forward(request, response);
			} else if (state != null && state.equalsIgnoreCase("cancel")) //$NON-NLS-1$
			{
				// Set the session status to USER_CANCELLED and forward to
				// the callback url.
				String sessionId = request.getParameter("sessionId"); //$NON-NLS-1$
				// Removing the entry ends the design session. The callback entry for the same id
				// is removed just below, so the two maps stay in step.
				OdaDesignSession session;
				String callbackURL;
				synchronized (sessionObjMap) {
					session = (OdaDesignSession) sessionObjMap.remove(sessionId);
					callbackURL = (String) callbackMap.remove(sessionId);
				}
				if (session == null) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
				// The session status is marked as cancelled so the caller can tell this apart from
				// an OK that carries a dataset design.
				session.getResponse().setSessionStatus(SessionStatus.USER_CANCELLED_LITERAL);

				RequestDispatcher requestDispatcher = request
						.getRequestDispatcher(callbackURL);
				request.setAttribute("OdaSession", session); //$NON-NLS-1$
				requestDispatcher.forward(request, response);
			} else {
				assert (false);
			}
		} else {
			// The callback URL arrives as a request attribute on the first call only. It is kept
			// under the new session id so the later OK or cancel request can forward back to it.
			Object callbackURL = request.getAttribute("CallbackURL"); //$NON-NLS-1$

			// Construct a design session if it's the first time "GET" for it.
			// Use session to hold it.
			OdaDesignSession session = constructOdaResponse(factory,
					(OdaDesignSession) request.getAttribute("OdaSession")); //$NON-NLS-1$
			// The counter prefix keeps ids distinct within this class, and the random UUID suffix
			// makes ids hard to predict across restarts.
			String sessionId = getUniqueOdaSessionId();
			synchronized (sessionObjMap) {
				sessionObjMap.put(sessionId, session);
				callbackMap.put(sessionId, callbackURL);
			}

			// Stay in this servlet after doing query dialog editting.
			String url = "." + request.getServletPath(); //$NON-NLS-1$
			String queryString = request.getQueryString();
			if (queryString != null && queryString.trim().length() != 0) {
				url = url + "?" + queryString + "&inedit=true&sessionId=" + sessionId; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
			} else {
				url = url + "?inedit=true&sessionId=" + sessionId; //$NON-NLS-1$
			}
			response.sendRedirect(url);
		}
	}

	/**
	 * Builds query for dataset design.
	 *
	 * @param factory
	 * @param selection the column selection.
	 * @param session
	 * @return the session instance.
	 */
	private OdaDesignSession buildQuery(DesignFactory factory, String selection, OdaDesignSession session) {
		DataSourceDesign ds = constructDataSourceDesign(factory);
		DataSetDesign dset = constructDataSetDesign(factory, ds, selection);

		session.getResponse().getDataAccessDesign().setDataSetDesign(dset);
		return session;
	}

	/**
	 * Constructs the <code>OdaDesignSession</code> object. If there is no
	 * OdaDesignSession given, it is initial;
	 *
	 * @param factory
	 * @param session
	 * @return
	 */
	private OdaDesignSession constructOdaResponse(DesignFactory factory, OdaDesignSession session) {
		OdaDesignSession myOdaSession = session;
		if (myOdaSession == null) {
			myOdaSession = factory.createOdaDesignSession();
		}

		// A new response is always created. When a request exists, its data access design and
		// designer state are carried over, so an earlier design is edited rather than lost.
		DesignSessionResponse myResponse = factory.createDesignSessionResponse();
		DesignSessionRequest request = myOdaSession.getRequest();
		if (request != null) {
			myResponse.setDataAccessDesign(request.getDataAccessDesign());
			myResponse.setDesignerState(request.getDesignerState());
			myResponse.setSessionStatus(SessionStatus.OK_LITERAL);
		}
		// This guarantees a data access design is present, which buildQuery relies on when it sets
		// the dataset design.
		if (myResponse.getDataAccessDesign() == null) {
			myResponse.setDataAccessDesign(factory.createDataAccessDesign());
		}

		myOdaSession.setResponse(myResponse);

		return myOdaSession;
	}

	/**
	 * Constructs the <code>DataSetDesign</code> object.
	 *
	 * @param factory
	 * @param ds
	 * @param selection
	 * @return
	 */
	private DataSetDesign constructDataSetDesign(DesignFactory factory, DataSourceDesign ds, String selection) {
		DataSetDesign dsetDesign = factory.createDataSetDesign();
		dsetDesign.setOdaExtensionDataSetId(Dataset_Extension_Id);
		dsetDesign.setName(getUniqueName(Default_DataSet_Name_Prefix));
		dsetDesign.setDisplayName("CLASSICMODELS.PAYMENTS"); //$NON-NLS-1$
		dsetDesign.setDataSourceDesign(ds);
		dsetDesign.setQuery(constructQuery(factory, selection));

		ResultSets rsets = factory.createResultSets();
		rsets.addResultSetDefinition(constructResultSetDefinition(factory, selection));
		dsetDesign.setResultSets(rsets);

		// The fifth character of the selection is the parameter flag. When it is '1', the query
		// built below ends in "where AMOUNT > ?", so the one input parameter must be declared here
		// to match it.
		if (selection.charAt(4) == '1') {
			dsetDesign.setParameters(constructParameterDefinition(factory));
		}

		return dsetDesign;
	}

	/**
	 * Constructs the <code>DataSetQuery</code> object.
	 *
	 * @param factory
	 * @param selection
	 * @return
	 */
	private DataSetQuery constructQuery(DesignFactory factory, String selection) {
		assert (!selection.equals("0000")); //$NON-NLS-1$
		String query = "select "; //$NON-NLS-1$
		if (selection.charAt(0) == '1') {
			query += "CUSTOMERNUMBER, "; //$NON-NLS-1$
		}

		if (selection.charAt(1) == '1') {
			query += "CHECKNUMBER, "; //$NON-NLS-1$
		}

		if (selection.charAt(2) == '1') {
			query += "PAYMENTDATE, "; //$NON-NLS-1$
		}

		if (selection.charAt(3) == '1') {
			query += "AMOUNT, "; //$NON-NLS-1$
		}

		// Every appended column ends in ", ", so dropping the last two characters removes the
		// trailing separator. For example, "11010" builds "select CUSTOMERNUMBER, CHECKNUMBER,
		// AMOUNT" before the from clause is added.
		query = query.substring(0, query.length() - 2);

		// Character 4 is the parameter flag checked in constructDataSetDesign, so the "?"
		// placeholder and the declared parameter come and go together.
		if (selection.charAt(4) == '1') {
			query += " from CLASSICMODELS.PAYMENTS where AMOUNT > ?"; //$NON-NLS-1$
		} else {
			query += " from CLASSICMODELS.PAYMENTS"; //$NON-NLS-1$
		}

		DataSetQuery dsetQuery = factory.createDataSetQuery();
		dsetQuery.setQueryText(query);
		return dsetQuery;
	}

	/**
	 * Constructs the <code>ResultSetDefinition</code> object.
	 *
	 * @param factory
	 * @param selection
	 * @return
	 */
	private ResultSetDefinition constructResultSetDefinition(DesignFactory factory, String selection) {
		assert (!selection.equals("0000")); //$NON-NLS-1$
		ResultSetColumns rsetColumns = factory.createResultSetColumns();
		// Positions are 1-based and count only the selected columns, so they follow the column
		// order of the select list that constructQuery builds.
		int position = 1;
		// Native type codes are passed as short to constructColumnDefinition. Each code belongs to
		// its column and must agree with how the data source reports that column.
		int customernumber_type = 4;

		if (selection.charAt(0) == '1') {
			rsetColumns.getResultColumnDefinitions()
					.add(constructColumnDefinition(factory, "CUSTOMERNUMBER", position++, (short) customernumber_type)); //$NON-NLS-1$
		}

		int checknumber_type = 12;

		if (selection.charAt(1) == '1') {
			rsetColumns.getResultColumnDefinitions()
					.add(constructColumnDefinition(factory, "CHECKNUMBER", position++, (short) checknumber_type)); //$NON-NLS-1$
		}

		int paymentdate_type = 91;

		if (selection.charAt(2) == '1') {
			rsetColumns.getResultColumnDefinitions()
					.add(constructColumnDefinition(factory, "PAYMENTDATE", position++, (short) paymentdate_type)); //$NON-NLS-1$
		}

		int amount_type = 8;

		if (selection.charAt(3) == '1') {
			rsetColumns.getResultColumnDefinitions()
					.add(constructColumnDefinition(factory, "AMOUNT", position++, (short) amount_type)); //$NON-NLS-1$
		}

		ResultSetDefinition rsetDefn = factory.createResultSetDefinition();
		rsetDefn.setResultSetColumns(rsetColumns);

		return rsetDefn;
	}

	/**
	 * Constructs the <code>ColumnDefinition</code> object.
	 *
	 * @param factory
	 * @param name
	 * @param position
	 * @param type
	 * @return
	 */
	private ColumnDefinition constructColumnDefinition(DesignFactory factory, String name, int position, short type) {
		ColumnDefinition colDefn = factory.createColumnDefinition();
		DataElementAttributes deAttrs = factory.createDataElementAttributes();
		deAttrs.setName(name);
		deAttrs.setPosition(position);
		deAttrs.setNativeDataTypeCode(type);
		colDefn.setAttributes(deAttrs);

		return colDefn;
	}

	/**
	 * Constructs the <code>DataSetParameters</code>object.
	 *
	 * @param factory
	 * @return
	 */
	private DataSetParameters constructParameterDefinition(DesignFactory factory) {
		ArrayList parameterDefns = new ArrayList();

		ParameterDefinition paramDefn = factory.createParameterDefinition();
		// This parameter is the single "?" in the AMOUNT filter, so its position is 1 and it is
		// input only.
		paramDefn.setInOutMode(ParameterMode.IN_LITERAL);
		DataElementAttributes attrs = factory.createDataElementAttributes();
		paramDefn.setAttributes(attrs);
		attrs.setName("param_test"); //$NON-NLS-1$
		attrs.setPosition(1);
		attrs.setNativeDataTypeCode(8);
		// A missing value would leave the filter comparison without an operand, so the parameter
		// is declared not nullable.
		attrs.setNullability(ElementNullability.NOT_NULLABLE_LITERAL);
		DataElementUIHints uiHints = factory.createDataElementUIHints();
		attrs.setUiHints(uiHints);
		uiHints.setDisplayName("Minimal Amount"); //$NON-NLS-1$
		uiHints.setDescription("Enter the minimal amount"); //$NON-NLS-1$

		InputParameterAttributes inputAttrs = factory.createInputParameterAttributes();
		paramDefn.setInputAttributes(inputAttrs);
		InputElementAttributes elementAttrs = factory.createInputElementAttributes();
		inputAttrs.setElementAttributes(elementAttrs);
		// The prompt offers the static choices below and also lets the user type a value.
		elementAttrs.setUiPromptStyle(InputPromptControlStyle.SELECTABLE_LIST_WITH_TEXT_FIELD_LITERAL);
		ScalarValueChoices valueChoices = factory.createScalarValueChoices();
		elementAttrs.setStaticValueChoices(valueChoices);

		ScalarValueDefinition scalarValueDefn = factory.createScalarValueDefinition();
		scalarValueDefn.setDisplayName("0"); //$NON-NLS-1$
		scalarValueDefn.setValue("0"); //$NON-NLS-1$
		valueChoices.getScalarValues().add(scalarValueDefn);
		// The second choice has only a value and no display name.
		scalarValueDefn = factory.createScalarValueDefinition();
		scalarValueDefn.setValue("6000.0"); //$NON-NLS-1$
		valueChoices.getScalarValues().add(scalarValueDefn);

		StaticValues values = factory.createStaticValues();
		// The default of "0" is also one of the listed choices.
		values.add("0"); //$NON-NLS-1$
		elementAttrs.setDefaultValues(values);
		InputParameterUIHints paramUIHints = factory.createInputParameterUIHints();
		inputAttrs.setUiHints(paramUIHints);
		paramUIHints.setGroupPromptDisplayName("ClassicModels.Payments Parameters"); //$NON-NLS-1$

		parameterDefns.add(paramDefn);

		DataSetParameters dsetParams = factory.createDataSetParameters();
		dsetParams.getParameterDefinitions().addAll(parameterDefns);

		return dsetParams;
	}

	/**
	 * Constructs the <code>DataSourceDesign</code> object.
	 *
	 * @param factory
	 * @return
	 */
	private DataSourceDesign constructDataSourceDesign(DesignFactory factory) {
		DataSourceDesign dsDesign = factory.createDataSourceDesign();
		dsDesign.setOdaExtensionDataSourceId(Datasource_Extension_Id);
		// The same extension id is set both as the data source id and as the extension id.
		dsDesign.setOdaExtensionId(Datasource_Extension_Id);
		dsDesign.setName(getUniqueName(Default_DataSource_Name_Prefix));
		dsDesign.setDisplayName("CLASSICMODELS"); //$NON-NLS-1$
		Properties dspProperties = factory.createProperties();
		dspProperties.setProperty("odaDriverClass", "org.eclipse.birt.report.data.oda.sampledb.Driver"); //$NON-NLS-1$ //$NON-NLS-2$
		dspProperties.setProperty("odaURL", "jdbc:classicmodels:sampledb"); //$NON-NLS-1$ //$NON-NLS-2$
		dspProperties.setProperty("odaUser", "ClassicModels"); //$NON-NLS-1$ //$NON-NLS-2$
		dsDesign.setPublicProperties(dspProperties);

		return dsDesign;
	}

	/**
	 * Gets a unique name, i.e. the prefix followed by the current time in
	 * milliseconds.
	 *
	 * @param defaultPrefix the prefix of the name.
	 * @return
	 */
	private String getUniqueName(String defaultPrefix) {
		assert (defaultPrefix != null);
		String name = defaultPrefix;

		String time = Long.valueOf(System.currentTimeMillis()).toString();
		name += time;

		return name;
	}

}
