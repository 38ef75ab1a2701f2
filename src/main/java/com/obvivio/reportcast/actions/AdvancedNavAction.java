/*
 * Rebuilds the Advanced tab's navigation tree for one configuration component and keeps the user's
 * expanded and collapsed choices across requests. execute authenticates and records which nodes
 * the browser reported as expanded. It then optionally deletes an object, refetches the
 * component's configuration when asked to or when the tree is empty, and reapplies the expansion
 * state. insertObject and insertCategory call each other through addChildObjects and
 * addChildCategories to walk the server's object and category hierarchy. Each node is appended to
 * the form's flat node list only after its children, and is named "Node" plus its list position;
 * getIndexFromNodeName turns that name back into a position.
 */
package com.obvivio.reportcast.actions;

import com.obvivio.reportcast.beans.AdvancedNavNode;
import com.obvivio.reportcast.dstruct.AdvancedNavNodeRef;
import com.obvivio.reportcast.forms.AdvancedNavActionForm;
import com.obvivio.reportcast.idapiadapter.GetConfigurationObjectAdapter;
import com.obvivio.reportcast.idapiadapter.RemoveConfigurationObjectAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.ConfigDefs;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.internal.ConfigAttribute;
import com.obvivio.schemas.internal.ConfigCategory;
import com.obvivio.schemas.internal.ConfigFilterParams;
import com.obvivio.schemas.internal.ConfigList;
import com.obvivio.schemas.internal.ConfigObject;
import com.obvivio.schemas.internal.ConfigObjectType;
import com.obvivio.schemas.internal.ObjectReference;

import java.io.IOException;
import java.util.HashSet;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Builds the navigation tree of configuration objects and categories for the Advanced tab.
 */
public class AdvancedNavAction extends BaseSystemAction
{
	
	/**
	 * The order of steps matters. Expansion state is read while the node list still matches what
	 * the browser last rendered, because the requested names are positions in that list. After a
	 * delete or a repopulation, positions shift, so the state is restored by node reference rather
	 * than by name.
	 */
	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
		throws IOException, ServletException
	{
		MessageItem errorObj = null;
        
        // create request handler bean and set a HttpServletRequest object
        AcRequestHandlerBean rh = new AcRequestHandlerBean();
        rh.setRequest( request );
        
        // validate request parameters. This is where you can put input sanity check
        errorObj = validateRequest( rh );
        // validateRequest always returns null, so this branch is never taken.
        if ( errorObj != null )  // we have invalid input
        {
            return ( mapping.findForward( handleError( request, errorObj ) ) );
        }

        // do common operations, such as update session data, authenticate etc
        String forwardName = commonActionOperations( rh, response );
        // A non-null name, such as "systemlogin" when authentication failed, ends the request
        // before the form is touched.
        if ( forwardName != null )
            return ( mapping.findForward( forwardName ) );

        // get form bean
        AdvancedNavActionForm navActionForm = (AdvancedNavActionForm) form;
        
        // save node expanded states from last request
        HashSet expandedNodes= saveExpandedNodes( rh, navActionForm );

        // delete object if needed
        if ( navActionForm.getDelete() == true )
            errorObj = deleteObject( navActionForm, rh );

            // raise error if exist
        if ( errorObj != null )
        {
            navActionForm.clearTempParameters();
            return ( mapping.findForward( handleError( request, errorObj ) ) );
        }

		// populate content if needed
		if ( navActionForm.getRefresh() == true || navActionForm.getNodeList().isEmpty() )
			errorObj = populateNavForm( navActionForm, rh );
		// raise error if exist
		if ( errorObj != null )
		{
			navActionForm.clearTempParameters();
			return ( mapping.findForward( handleError( request, errorObj ) ) );
		}
		
		// restore nodes expanded states from last request
		expandNodes( navActionForm, expandedNodes );
		
		// remove temporary stuff from form
		navActionForm.clearTempParameters();
		return ( mapping.findForward( "success" ) );
	}

	
	/**
	 * Domain and object are the same component reference, so the whole component's configuration
	 * object is requested. Public settings are always included, and private settings only when the
	 * form asks for them.
	 */
	protected MessageItem populateNavForm( AdvancedNavActionForm nform, AcRequestHandlerBean rh )
	{
		MessageItem errorObj = null;
		GetConfigurationObjectAdapter adapter = null;
		ConfigObject configObj = null;

		ObjectReference domain = new ObjectReference();
		domain.setType( nform.getComponentType() );
		domain.setName( nform.getComponentName() );

		ObjectReference object = new ObjectReference();
		object.setType( nform.getComponentType() );
		object.setName( nform.getComponentName() );
		
		ConfigFilterParams filterParams = new ConfigFilterParams();
		filterParams.setShowPublicSettings( true );
		filterParams.setShowPrivateSettings( nform.getShowPrivateSettings() );

		adapter = new GetConfigurationObjectAdapter();
		initSystemAdapter( adapter, rh );
		
		adapter.setDomain( domain );
		adapter.setObject( object );
		adapter.setFilterParams( filterParams ); 

		adapter.execute();

		// check for errors
		errorObj = adapter.getErrorObj();
		// The form is cleared only after a successful fetch, so a server error leaves the previous
		// tree in place.
		if ( errorObj != null )
			return ( errorObj );

		// Clear current content
		nform.clearServerContent();
		
		// get result from server and populate the form bean
		configObj = adapter.getResponseObject();
		populateForm( configObj, nform, domain );

		return ( errorObj );
	}

	/**
	 * Removes the object named by the form's delete type and name, inside the current component.
	 * The tree is not rebuilt here; execute repopulates it only when the refresh flag is set or
	 * the node list is empty.
	 */
	protected MessageItem deleteObject( AdvancedNavActionForm nform, AcRequestHandlerBean rh )
	{
		MessageItem errorObj = null;
		RemoveConfigurationObjectAdapter adapter = null;

		ObjectReference domain = new ObjectReference();
		domain.setType( nform.getComponentType() );
		domain.setName( nform.getComponentName() );

		ObjectReference object = new ObjectReference();
		object.setType( nform.getDeleteObjectType() );
		object.setName( nform.getDeleteObjectName() );

		adapter = new RemoveConfigurationObjectAdapter();
        initSystemAdapter( adapter, rh );
        
		adapter.setDomain( domain );
		adapter.setObject( object );

		adapter.execute();

		// check for errors
		errorObj = adapter.getErrorObj();
		
		return ( errorObj );
	}
	
    
    /**
     * Validation hook; here it accepts every request.
     */
    MessageItem validateRequest( AcRequestHandlerBean rh )
    {
        // no validation is performed
        return ( null );
    }
    
    /**
     * Each "expanded" value is a node name such as "Node7". It is mapped to position 7 of the
     * current node list, and that node's AdvancedNavNodeRef is kept, because refs built from type,
     * name and category survive a rebuild that renumbers the nodes. Positions that fail to parse
     * (-1) or lie outside the list are dropped.
     */
    private HashSet saveExpandedNodes( AcRequestHandlerBean rh, AdvancedNavActionForm nform )
    {
    	String [] expandedNames = rh.getParameterValues( "expanded" );
    	if ( expandedNames == null )
    		return ( new HashSet() );
    	
    	// The initial capacity is twice the parameter count.
    	HashSet nodeIds = new HashSet( expandedNames.length*2 );
    	
    	for ( int i = 0; i < expandedNames.length; i++ )
    	{
    		int j = getIndexFromNodeName( expandedNames[i] );
    		if ( j > 0 && j < nform.getNodeList().size() )
	    	{
    			AdvancedNavNode node = (AdvancedNavNode) nform.getNodeList().elementAt( j );
	    		nodeIds.add( node.getRef() );
	    	}
    	}
    	
    	return ( nodeIds );
    }
    
    /**
     * Every node is set explicitly, so any node whose ref is not in the set ends up collapsed.
     */
    private void expandNodes( AdvancedNavActionForm  nform, HashSet nodeIds )
    {
    	for ( int n = 0; n < nform.getNodeList().size(); n++ )
    	{
    		AdvancedNavNode node = (AdvancedNavNode) nform.getNodeList().elementAt( n );
    		if ( nodeIds.contains( node.getRef() ) )
    			node.expand();
    		else
    			node.collapse();
    	}
    }
    
    private void populateForm( ConfigObject rootObj, AdvancedNavActionForm  nform, ObjectReference ref )
    {
        // Null when the root object is filtered out or has nothing to show.
        String rootName = insertObject( rootObj, nform, ref );
		nform.updateRootNodeName( rootName );
    }
    
	/**
	 * Adds the node for cobj after its children and returns the node's name, or null when nothing
	 * should be shown. The node type is chosen from the object type. A unique type whose
	 * oneOfEachSubObject is true or absent gives 0; a unique type with false gives 2, a group
	 * holding several sub-objects; a non-unique type gives 1, a named object.
	 */
	private String insertObject( ConfigObject cobj, AdvancedNavActionForm  nform, ObjectReference oref )
	{
		int nodeType = 0;  // 0 = unique object; 1 = named object; 2 = object group
		String objDisplayName = "";
		String objName = "";
		int childCount = 0;
        String deleteUrl = "";
        String addChildUrl = "";

		ConfigObjectType ctype = cobj.getObjectType();
        
        // Returning null drops the whole subtree, and the caller does not count it as a child.
        if ( ! ConfigDefs.canDisplayObjInAdvanced( ctype.getTypeId() ) )
            return ( null );
		
		if ( ctype.isIsUnique() )  // single object
		{
            if ( StaticFuncs.getBoolean( ctype.getOneOfEachSubObject(), true ) ) 
                nodeType = 0;
            else  // multiple objects of this object type
                nodeType = 2;
		}
		else
			nodeType = 1;

		// A named object shows its own name, with the type's display name kept separately. Other
		// nodes show only the type's display name.
		if ( nodeType == 1 )
		{
			objName = StaticFuncs.getString( cobj.getName() );
			objDisplayName = StaticFuncs.getString( ctype.getDisplayName() );
		}
		else
			objName = StaticFuncs.getString( ctype.getDisplayName() );
        
        // passed along in the generated urls
        String showPSValue = nform.getShowPrivateSettings() ? "true" : "false";

		// Either container may be missing; a null array means no children of that kind.
		ConfigCategory [] subCategories = cobj.getCategories() == null ? null : cobj.getCategories().getConfigCategory();
		ConfigObject [] subObjects = cobj.getSubObjects() == null ? null : cobj.getSubObjects().getConfigObject();
			
        // create url to add new objects if needed
        if ( nodeType == 2 && ConfigDefs.canAddChildrenInAdvanced( ctype.getTypeId() ))
            addChildUrl = createUrlToAddChild( oref, ctype, showPSValue );
        
        // Delete links exist only for named objects, and add-child links only for addable groups.
        if ( nodeType == 1 && ConfigDefs.canDeleteInAdvanced( ctype.getTypeId() ) )
            deleteUrl = createUrlToDelete( oref, ctype, cobj );
        
		// Children are inserted before this node, so they take lower positions in the list than
		// their parent.
		AdvancedNavNodeRef nref = new AdvancedNavNodeRef( ctype.getTypeId(), cobj.getName() );
		int sequenceId = 0;

		Vector children = new Vector();
		
		if ( subObjects != null )
			childCount += addChildObjects( nform, subObjects, oref, children );
			
		if ( subCategories != null )
			childCount += addChildCategories( nform, subCategories, oref, ctype.getTypeId(), cobj.getName(), children );
		
		boolean canAdd = nodeType == 2 && ConfigDefs.canAddChildrenInAdvanced( ctype.getTypeId() );
		
		// A node with no visible children is dropped unless it is an addable group. For example,
		// an empty group that allows additions still appears so the user can add the first child.
		if ( childCount == 0 && ! canAdd )
			return ( null );

		// For group types the child nodes have already been appended to the form's list. Only the
		// links from this node are discarded, which turns the node into a leaf.
		if ( StaticFuncs.getBoolean( ctype.getIsGroup(), false ))
			children.clear();

		boolean isLeaf = children.size() == 0;
		String url = "";
		
		// Only leaves get a query string for loading their content; inner nodes keep an empty URL.
		if ( isLeaf == true )
			url = createUrlToExpand( oref, ctype.getTypeId(), cobj.getName(), null, showPSValue );
		
		// The name encodes the current list size, which saveExpandedNodes later resolves with
		// elementAt.
		String nodeName = constructNodeName( nform.getNodeList().size() );
		AdvancedNavNode newNode = new AdvancedNavNode( nodeName, nodeType, objName, isLeaf, url, children, nref, addChildUrl, deleteUrl, objDisplayName );
		nform.addNode( newNode );
		
		return ( nodeName );
	}

	/**
	 * A category node is identified by its parent object's type and name plus the category name.
	 * Group categories are kept without examining their contents. A category with subcategories is
	 * kept only if at least one subcategory survives, and its own settings are not checked. Any
	 * other category is kept only if it holds a displayable setting or list.
	 */
	private String insertCategory( ConfigCategory ccategory, AdvancedNavActionForm  nform, ObjectReference ref, 
									String parentObjType, String parentObjName )
	{
		int nodeType = 3;  // category
		String catDisplayName = ccategory.getDisplayName();

		AdvancedNavNodeRef nref = new AdvancedNavNodeRef( parentObjType, parentObjName, ccategory.getName() );
		int childCount = 0;

		ConfigCategory [] subCategories = ccategory.getSubCategories() == null ? null : ccategory.getSubCategories().getConfigCategory();
		Vector children = new Vector();
		
		if ( StaticFuncs.getBoolean( ccategory.getIsGroup(), false ))
			;
		else if ( subCategories != null )
		{
			childCount = addChildCategories( nform, subCategories, ref, parentObjType, parentObjName, children );
			if ( childCount == 0 )
				return ( null );
		}
		else if ( ! doesCategoryHaveSettings( nform, ccategory, parentObjType ) )
			return ( null );
		
		boolean isLeaf = children.size() == 0;
        
        String showPSValue = nform.getShowPrivateSettings() ? "true" : "false";
		String url = "";
		
		if ( isLeaf == true )
			url = createUrlToExpand( ref, parentObjType, parentObjName, ccategory.getName(), showPSValue );
		
		String nodeName = constructNodeName( nform.getNodeList().size() );
		AdvancedNavNode newNode = new AdvancedNavNode( nodeName, nodeType, catDisplayName, isLeaf, url, children, nref );
		nform.addNode( newNode );
		
		return ( nodeName );
	}

	/**
	 * Builds a query string with no leading '?', carrying the parameters in a fixed order. catName
	 * is null for object nodes.
	 */
	private String createUrlToExpand( ObjectReference domain, String objType, String objName, String catName, String showPSValue)
	{
		StringBuffer url = new StringBuffer();
		
		url.append( "domainType=" ).append( StaticFuncs.getString( domain.getType() ));
		url.append( "&domainName=" ).append( StaticFuncs.getString( domain.getName() ));
		url.append( "&objectType=" ).append( StaticFuncs.getString( objType ));
		url.append( "&objectName=" ).append( StaticFuncs.getString( objName ));
		url.append( "&categoryName=" ).append( StaticFuncs.getString( catName ));
        url.append( "&showPrivateSettings=" ).append( StaticFuncs.getString( showPSValue ));

		return ( url.toString() );
	}

	/**
	 * objectType carries the group's possible sub-object type rather than its own type.
	 * categoryName is left empty, and parentType carries the group's type id.
	 */
	private String createUrlToAddChild( ObjectReference domain, ConfigObjectType parentObjType, String showPSValue)
	{
		StringBuffer url = new StringBuffer();
		
		url.append( "domainType=" ).append( StaticFuncs.getString( domain.getType() ));
		url.append( "&domainName=" ).append( StaticFuncs.getString( domain.getName() ));
		url.append( "&objectType=" ).append( StaticFuncs.getString( parentObjType.getPossibleSubObjects() ));
		url.append( "&categoryName=" );
		url.append( "&parentType=" ).append( StaticFuncs.getString( parentObjType.getTypeId() ));
        url.append( "&showPrivateSettings=" ).append( StaticFuncs.getString( showPSValue ));

		return ( url.toString() );
	}
    
    /**
     * The string starts with '&' so it can be appended to an existing query string. Its parameters
     * match the form's delete type and name fields that deleteObject reads.
     */
    private String createUrlToDelete( ObjectReference domain, ConfigObjectType objType, ConfigObject cobj )
    {
        StringBuffer url = new StringBuffer();
        
        url.append( "&deleteObjectType=" ).append( StaticFuncs.getString( objType.getTypeId() ));
        url.append( "&deleteObjectName=" ).append( StaticFuncs.getString( cobj.getName() ));
        
        return ( url.toString() );
    }
    
	/**
	 * Inserts each sub-object, collecting the names of those that produced a node, in order, into
	 * children. The return value counts only those, so 3 sub-objects with 1 filtered out gives 2.
	 */
	private int addChildObjects( AdvancedNavActionForm  nform, ConfigObject [] subObjects, ObjectReference ref, Vector children )
	{
		int count = 0;
		
		if ( subObjects == null )
			return ( count );
		
		for ( int i = 0; i < subObjects.length; i++ )
		{
			String newNodeId = insertObject( subObjects[i], nform, ref );
			if ( newNodeId != null )
			{
				children.addElement( newNodeId );
				count ++;
			}
		}
		
		return ( count );
	}
	
	/**
	 * Same as addChildObjects, but for categories; every category inherits the parent object's
	 * type and name for its reference.
	 */
	private int addChildCategories( AdvancedNavActionForm  nform, ConfigCategory [] subCategories, ObjectReference ref,
									 String parentObjType, String parentObjName, Vector children )
	{
		int count = 0;
		
		if ( subCategories == null )
			return ( count );
		
		for ( int i = 0; i < subCategories.length; i++ )
		{
			String newNodeId = insertCategory( subCategories[i], nform, ref, parentObjType, parentObjName );
			if ( newNodeId != null )
			{
				children.addElement( newNodeId );
				count ++;
			}
		}
		
		return ( count );
	}
	
	/**
	 * Attributes are checked first and lists only if no attribute qualifies; both loops stop at
	 * the first setting ConfigDefs allows for the parent type.
	 */
	private boolean doesCategoryHaveSettings( AdvancedNavActionForm  nform, ConfigCategory ccategory, String parentObjType )
	{
		boolean hasSettings = false;
		ConfigAttribute [] settings = ccategory.getAttributes() == null ? null : ccategory.getAttributes().getConfigAttribute();
		ConfigList [] lists = ccategory.getLists() == null ? null : ccategory.getLists().getConfigList();
		
		if ( settings != null )
		{
			for ( int i = 0; i < settings.length; i++ )
			{
				if ( ConfigDefs.canDisplaySettingInAdvanced( parentObjType, settings[i].getName() ) == true )
				{
					hasSettings = true;
					break;
				}
			}
		}
		
		if ( hasSettings == false && lists != null )
		{
			for ( int i = 0; i < lists.length; i++ )
			{
				if ( ConfigDefs.canDisplaySettingInAdvanced( parentObjType, lists[i].getName() ) == true )
				{
					hasSettings = true;
					break;
				}
			}
		}
		
		return ( hasSettings );
	}

	/**
	 * Create a unique node name from sequence
	 * @param idx Node index
	 * @return Name of requested node
	 */
	private String constructNodeName( int idx )
	{
        // Use of sub-string below depends on name to be "NodeNNNNN"
		return ( "Node" + String.valueOf( idx ) );
	}

    /**
     * Strips the four-character "Node" prefix, so "Node12" gives 12. A non-numeric remainder is
     * logged and gives -1, which saveExpandedNodes discards.
     */
    private int getIndexFromNodeName( String nodeName )
    {
        int id = -1;
        String numStr = nodeName.substring( 4 );
        try
        {
            id=Integer.parseInt( numStr );
        }
        catch ( NumberFormatException e )
        {
            StaticFuncs.error( this.getClass().getName(),
                               "Invalid node name in Advanced tab"+nodeName,e );
            id = -1;
        }
        
        return (id);
    }

}
