/*
 * Collects the settings of a job-submission wizard into one case-insensitive property table and
 * fills the gaps from the report server. A caller first sets the request parameter holder, the
 * page context, the connection values, the login id and the home folder, and then calls process.
 * process copies the posted fields and parses the schedule lines and privilege pairs. When
 * cloning, or when no executable id was posted, it merges the stored job's details fetched through
 * GetJobDetailTag. It then derives the document name and output file type, fetches channel
 * privileges and the user's privilege template, and normalizes the version, folder and priority
 * values. Every server step shares the eo field: once one call reports an error, each later step
 * skips its call, and getError exposes that error.
 */
package com.obvivio.reportcast.utils.beans.jobs;

import com.obvivio.activeportal.beans.TableParameterListBean;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.dstruct.FileFolder;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.dstruct.Job;
import com.obvivio.reportcast.dstruct.JobInput;
import com.obvivio.reportcast.dstruct.PrinterSetting;
import com.obvivio.reportcast.dstruct.Privilege;
import com.obvivio.reportcast.dstruct.ScheduleDetail;
import com.obvivio.reportcast.tags.channels.GetPrivilegesForChannelsTag;
import com.obvivio.reportcast.tags.common.StringListTag;
import com.obvivio.reportcast.tags.common.StringTag;
import com.obvivio.reportcast.tags.filesfolders.GetExecutableParametersTag;
import com.obvivio.reportcast.tags.filesfolders.SearchFilesFoldersTag;
import com.obvivio.reportcast.tags.jobs.GetJobDetailTag;
import com.obvivio.reportcast.tags.users.GetUserPrivilegesTag;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.ParamHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * <p> 
 * Bean that maintains properties required while inserting job.
 * This is an internal bean used by inserting job wizards.
 * 
 */
public class SubmitJobBean
{
    /**
     * Constructor.
     */
    public SubmitJobBean( )
    {
        super( );
    }

    /**
     * Set the Request Parameter manager
     * 
     * @param parameters
     */
    public final void setParameters( ParamHandlerBean parameters )
            throws JspException
    {
        // Holds the request parameter source that process reads every field from, so it must be
        // set before process is called.
        this.parameters = parameters;
    }

    /**
     * Set the page context
     * 
     * @param context
     */
    public final void setPageContext( PageContext context )
    {
        // The page context supplies the session used around the job detail lookup and is handed to
        // ParameterHandlerBean when report parameters come from the job, so it must be set before
        // process takes that path.
        this.pageContext = context;
    }

    /**
     * Read the value of the key from the property list ...
     * 
     * @param strKey .. key to read
     * @return
     */
    public final Object getValue( String strKey )
    {
        // A null key yields null instead of failing in trim.
        if ( strKey == null )
        {
            return null;
        }
        // We store the keys in the table in lower case; so let
        // us lower case the incoming request and look up the table ...
        String strLKey = strKey.trim( ).toLowerCase( Locale.US );
        // The key is also trimmed, and Locale.US keeps the lower-casing independent of the
        // server's default locale; this is why process can store "jobid" and later read it back as
        // "JobID".
        return htJobProperties.get( strLKey );
    }

    /**
     * Read the value of the key as string from the property list
     * 
     * @param strKey .. key to read
     * @return
     */
    public final String getStringValue( String strKey )
    {
        // Any stored object is turned into text through toString, so a stored collection or array
        // yields its toString form rather than null; only a missing key gives null.
        Object obj = getValue( strKey );
        if ( obj != null )
        {
            return obj.toString( );
        }
        return null;
    }

    /**
     * Read the value of the key as an int; -1 if missing or not a number
     * 
     * @param strKey .. key to read
     * @return
     */
    public final int getIntValue( String strKey )
    {
        // Returns -1 both for a missing key and for text Integer.parseInt rejects, so a stored
        // "-1" cannot be told apart from absence; e.g. "42" gives 42, while " 42" gives -1 because
        // the text is not trimmed, and "abc" gives -1.
        String strValue = getStringValue( strKey );
        if ( strValue != null )
        {
            int nKeyValue = -1;
            try
            {
                nKeyValue = Integer.parseInt( strValue );
            }
            catch ( Exception ex )
            {
                return -1;
            }
            return nKeyValue;
        }
        return -1;
    }

    /**
     * Gets the string array
     * 
     * @param strKey
     * @return
     */
    public final String[] getStringArray( String strKey )
    {

        // Only a value stored as a String[] is returned; a single String stored under the same key
        // yields null, not a one-element array.
        Object obj = getValue( strKey );
        if ( obj != null )
        {
            if ( obj instanceof String[] )
            {
                return (String[]) obj;
            }
        }
        return null;
    }

    /**
     * Read the value of the key as a boolean
     * 
     * @param strKey .. key to read
     * @return
     */
    public final boolean getBooleanValue( String strKey )
    {
        // Boolean.valueOf gives true only for "true" in any letter case; a missing key, "yes" or
        // "1" all give false, which is how unset page flags read as not shown.
        String strValue = getStringValue( strKey );
        return Boolean.valueOf( strValue ).booleanValue( );
    }

    /**
     * Read the values of the key as an collection
     * 
     * @param strKey .. key to read
     * @return
     */
    public final java.util.Collection getCollectionValue( String strKey )
    {
        // Returns the stored collection object itself, not a copy, so callers that add to it
        // change the table's value in place; an empty collection is reported as null, the same as
        // a missing key or a non-collection value.
        Object obj = getValue( strKey );
        if ( obj != null )
        {
            if ( obj instanceof java.util.Collection )
            {
                java.util.Collection cl = (java.util.Collection) obj;
                // The collection is actually filled with required values.
                if ( cl.size( ) > 0 )
                {
                    return cl;
                }
            }
        }
        return null;
    }

    /**
     * Append the collection value of the key given
     * 
     * @param strKey
     * @param cl
     */
    private final void appendCollection( String strKey, Collection cl )
    {
        // Null arguments are ignored. When the key holds no non-empty collection, the given
        // collection object itself is stored; otherwise its elements are added into the stored
        // collection in place, and the final addValue stores that same object again.
        if ( strKey == null || cl == null )
        {
            return;
        }
        // get the existing value ...
        Collection valueCollection = getCollectionValue( strKey );
        if ( valueCollection == null )
        {
            valueCollection = cl;
        }
        else
        {
            // let us append to the collection
            Iterator iter = cl.iterator( );
            while ( iter.hasNext( ) )
            {
                valueCollection.add( iter.next( ) );
            }
        }
        // Now set the values ...
        addValue( strKey, valueCollection );
    }

    /**
     * The process method does the following operations
     * 
     * 1. Read the values of the request into the property list. 2. Fill data
     * from the server if clone is true or no executable file id is given for a
     * job. 3. Construct the document name if needed, then call
     * retrieveChannelPrivileges(); retrievePrivilegeTemplate();
     *  
     */
    public final void process( HttpServletRequest request ) throws JspException
    {
        // Check for the scheduled job id first; its not found then check
        // for completed job id ...
        String strJobID = parameters.getParameter( "ScheduledJobID" );
        // completedJob is marked whenever ScheduledJobID is absent, even when CompletedJobID is
        // missing too; addScheduleLines and updateValues read this flag when choosing
        // ScheduleListAction.
        if ( strJobID == null )
        {
            strJobID = parameters.getParameter( "CompletedJobID" );
            // We are here in this job from a completed job ...
            addValue( "completedJob", "true" );
        }
        // Each addValue below skips a parameter the request lacks, leaving no key at all, so later
        // defaults from the job or from addValueIfNotPresent fill only those gaps and posted
        // values take precedence.
        addValue( "forwardTo", parameters.getParameter( "fwd" ) );
        addValue( "jobid", strJobID );
        addValue( "FileOrFolderID", parameters.getParameter( "FileOrFolderID" ) );
        addValue( "ExecutableName", parameters.getParameter( "FullExeFileName" ) );
        addValue( "tab", parameters.getParameter( "tab" ) );
        addValue( "userFilter", parameters.getParameter( "UserFilter" ) );
        addValue( "RoleFilter", parameters.getParameter( "RoleFilter" ) );
        addValue( "ChannelFilter", parameters.getParameter( "ChannelFilter" ) );
        addValue( "GroupFilter", parameters.getParameter( "GroupFilter" ) );
        addValue( "NUserFilter", parameters.getParameter( "NUserFilter" ) );
        addValue( "buttonclicked", parameters.getParameter( "ButnClicked" ) );
        addValue( "rolesadded", parameters.getParameter( "bRoles" ) );
        addValue( "groupsadded", parameters.getParameter( "bGroups" ) );
        addValue( "clone", parameters.getParameter( "clone" ) );
        addValue( "IsScheduleShown", parameters.getParameter( "IsScheduleShown" ) );
        addValue( "JobName", parameters.getParameter( "JobName" ) );
        addValue( "JobPriority", parameters.getParameter( "JobPriority" ) );
        addValue( "ResourceGroup", parameters.getParameter( "ResourceGroup" ) );
        addValue( "RunJobIndex", parameters.getParameter( "RunJobIndex" ) );
        // Must run after jobid, clone and completedJob are stored, because addScheduleLines reads
        // them to pick ScheduleListAction; it also needs the locale to be set already. Schedules
        // arrives as one string per schedule line.
        addScheduleLines( parameters.getParameterValues( "Schedules" ) );
        addValue( "scheduleTimeZone",
                parameters.getParameter( "scheduleTimeZone" ) );
        addValue( "RunLatestVersion",
                parameters.getParameter( "RunLatestVersion" ) );
        addValue( "ExeVersionNumber",
                parameters.getParameter( "ExeVersionNumber" ) );
        // retain the retry values as well
        addValue( "RetryType", parameters.getParameter( "RetryType" ) );
        addValue( "RetryCount", parameters.getParameter( "RetryCount" ) );
        addValue( "RetryInterval", parameters.getParameter( "RetryInterval" ) );
        // event dependency params
        addValue( "EventName", parameters.getParameter( "EventName" ) );
        addValue( "EventType", parameters.getParameter( "EventType" ) );
        addValue( "LagTime", parameters.getParameter( "EventLagTime" ) );
        addValue( "EventFilePath", parameters.getParameter( "EventFilePath" ) );
        addValue( "EventJobID", parameters.getParameter( "EventJobID" ) );
        addValue( "EventJobName", parameters.getParameter( "EventJobName" ) );
        addValue( "EventWaitForSuccess",
                parameters.getParameter( "EventWaitSuccess" ) );
        addValue( "EventWaitForFailure",
                parameters.getParameter( "EventWaitFailure" ) );
        addValue( "EventCustomEventParam",
                parameters.getParameter( "EventCustomEventParam" ) );
        addValue( "EventChecked",
                parameters.getParameter( "EventChecked" ) );

        // Report parameters entered on the page ...
        addValue( "areParametersShown",
                parameters.getParameter( "IsParametersShown" ) );
        // The parameter list is built from the three parallel arrays of group names, names and
        // values only when the parameters page was shown; an empty or null result stores nothing
        // under ReportParameters.
        if ( getBooleanValue( "areParametersShown" ) )
        {
            // Yes the parameters are shown ...
            // See if the parameters are picked ...
            ParameterHandlerBean paramBean = new ParameterHandlerBean( );
            paramBean.setParameterGroupNames( parameters.getParameterValues( "ParamGroupName" ) );
            paramBean.setParameterNames( parameters.getParameterValues( "ParamName" ) );
            paramBean.setParameterValues( parameters.getParameterValues( "ParamValue" ) );
            paramBean.setRequest( request );
            LinkedList parameterList = paramBean.getParameters( );
            if ( parameterList != null && parameterList.size( ) > 0 )
            {
                addValue( "ReportParameters", parameterList );
            }
        }
        // Output Details ...
        addValue( "IsOutputShown", parameters.getParameter( "IsOutputShown" ) );
        addValue( "DocumentName", parameters.getParameter( "DocumentName" ) );
        addValue( "VersionName", parameters.getParameter( "VersionName" ) );
        addValue( "Headline", parameters.getParameter( "Headline" ) );
        // A posted OutputFolder wins; only when the request has none does the home folder given to
        // setHomeFolder fill in, and a null home folder adds nothing.
        addValue( "OutputFolder", parameters.getParameter( "OutputFolder" ) );
        // If the output folder is not given then we should
        // default this to Home Folder
        addValueIfNotPresent( "OutputFolder", getHomeFolder( ) );
        addValue( "ReplaceExisting",
                parameters.getParameter( "ReplaceExisting" ) );
        addValue( "VersionsToRetain",
                parameters.getParameter( "VersionsToRetain" ) );
        addValue( "embedExecutable",
                parameters.getParameter( "embedExecutable" ) );
        addValue( "OutputFormat", parameters.getParameter( "OutputFormat" ) );

        // Output Archiving Options ...
        addValue( "OverwritePolicy",
                parameters.getParameter( "overwritePolicy" ) );
        addValue( "DontDelete", parameters.getParameter( "dontDelete" ) );
        addValue( "ExpirationAge", parameters.getParameter( "expirationAge" ) );
        addValue( "ExpirationDate",
                parameters.getParameter( "expirationDate" ) );
        addValue( "ExpirationTime",
                parameters.getParameter( "expirationTime" ) );
        addValue( "ArchiveBeforeDeletion",
                parameters.getParameter( "archiveBeforeDel" ) );
        // Privileges
        addValue( "isPrivilegesShown",
                parameters.getParameter( "IsPrivilegesShown" ) );
        // Only "true" or "false", in any letter case, is accepted; any other value or a missing
        // one leaves AccessType unset, and the accepted boolean is mapped to the stored access
        // type text by FileFolder.
        String strShare = parameters.getParameter( "share" );
        if ( strShare != null
                && ( strShare.equalsIgnoreCase( "true" ) || strShare.equalsIgnoreCase( "false" ) ) )
        {
            // We pick a share parameter.
            addValue( "AccessType",
                    FileFolder.getAccessTypeAsStringValue( Boolean.valueOf( strShare ) ) );
        }
        // User Privileges -- set the users & roles added ...
        addUserPrivileges( "Privileges",
                parameters.getParameterValues( "UserPrivileges" ) );
        // User and role entries share the Privileges collection: the role pass appends to the list
        // the user pass stored, so users come first and roles after them.
        addRolePrivileges( "Privileges",
                parameters.getParameterValues( "RolePrivileges" ) );
        addValue( "RemovedUserPrivileges",
                parameters.getParameterValues( "RemovedUserPrivileges" ) );
        addValue( "RemovedRolePrivileges",
                parameters.getParameterValues( "RemovedRolePrivileges" ) );
        addValue( "RemoveAllPrivileges",
                parameters.getParameter( "RemoveAllPrivileges" ) );
        // Notifications ...
        addValue( "isChannelsShown",
                parameters.getParameter( "IsChannelsShown" ) );
        addValue( "ChannelPrivilegeIndex",
                parameters.getParameter( "ChannelPrivilegeIndex" ) );
        // SetChannels is kept as a String[] so that retrieveChannelPrivileges can read it back
        // with getStringArray.
        String[] paramChannels = parameters.getParameterValues( "SetChannels" );
        addValue( "NotifyChannels", paramChannels );
        addValue( "RemoveAllChannels",
                parameters.getParameter( "RemoveAllChannels" ) );
        addValue( "IsNotificationShown",
                parameters.getParameter( "IsNotificationShown" ) );
        addValue( "OverrideUserPref",
                parameters.getParameter( "OverrideUserPref" ) );
        addValue( "SuccessEmailAttach",
                parameters.getParameter( "SuccessEmailAttach" ) );
        addValue( "SuccessEmailPref",
                parameters.getParameter( "SuccessEmailPref" ) );
        addValue( "FailureEmailPref",
                parameters.getParameter( "FailureEmailPref" ) );
        addValue( "SuccessCompletionNote",
                parameters.getParameter( "SuccessCompletionNote" ) );
        addValue( "FailureCompletionNote",
                parameters.getParameter( "FailureCompletionNote" ) );
        addValue( "EmailFormat", parameters.getParameter( "EmailFormat" ) );

        // Recipients are stored as arrays; when the job is merged, updateValues overwrites them
        // with the job's recipients if the job has any.
        String[] paramUsers = parameters.getParameterValues( "SetNotifyUser" );
        addValue( "NotifyUsers", paramUsers );

        String[] paramGroups = parameters.getParameterValues( "SetNotifyGroup" );
        addValue( "NotifyGroups", paramGroups );

        addValue( "RemoveAllGroupNotify",
                parameters.getParameter( "RemoveAllGroupNotify" ) );
        addValue( "RemoveAllUserNotify",
                parameters.getParameter( "RemoveAllUserNotify" ) );

        // Printing options ...
        addValue( "IsPrintShown", parameters.getParameter( "IsPrintShown" ) );
        addValue( "PrinterName",
                parameters.getParameter( "PRN_PrinterName" ) );
        addValue( "PrintToFile",
                parameters.getParameter( "PRN_PrintToFile" ) );
        addValue( "Scale", parameters.getParameter( "PRN_Scale" ) );
        addValue( "Resolution",
                parameters.getParameter( "PRN_Resolution" ) );
        addValue( "NumberOfCopies",
                parameters.getParameter( "PRN_NumberOfCopies" ) );
        addValue( "CollateOption",
                parameters.getParameter( "PRN_CollateOption" ) );
        addValue( "Color", parameters.getParameter( "PRN_Color" ) );
        addValue( "PageRange",
                parameters.getParameter( "PRN_PageRange" ) );
        addValue( "Duplex", parameters.getParameter( "PRN_Duplex" ) );
        addValue( "PageSize", parameters.getParameter( "PRN_PageSize" ) );
        addValue( "PaperTray",
                parameters.getParameter( "PRN_PaperTray" ) );
        // Job operation ...
        addValue( "JobOperation",
                parameters.getParameter( "JobOperation" ) );

        // The job is fetched when cloning with a job id, or when a job id exists but no
        // FileOrFolderID was posted. "JobID" reads the entry stored as "jobid", since keys ignore
        // case. E.g. clone "true" with jobid "17" fetches even when an id was posted, while a
        // request without clone and with FileOrFolderID "5" does not fetch.
        if ( ( getBooleanValue( "clone" ) && getStringValue( "JobID" ) != null )
                || ( getStringValue( "FileOrFolderID" ) == null && ( getStringValue( "JobID" ) != null ) ) )
        {
            // If the executable file is not in the request, then
            // we look up the job, cloning info, for the executable file.
            // If we do not find the executable file in the request
            // we look up the job (case: clone was clicked.)
            LinkedList structNames = (LinkedList) pageContext.getSession( ).getAttribute( "com.obvivio.datatype.structure.structurenames" );
            // Both session attributes are taken out before the server call and put back after it
            // only when they were present, so each one ends up holding its earlier value whenever
            // it had one; if it was absent, whatever the call leaves stays.
            pageContext.getSession( ).removeAttribute( "com.obvivio.datatype.structure.structurenames" );
            TableParameterListBean tplb = (TableParameterListBean) request.getSession( ).getAttribute( "com.obvivio.beans.parameters.table.list" );
            pageContext.getSession( ).removeAttribute( "com.obvivio.beans.parameters.table.list" );
            GetJobDetailTag jobTag = getJobDetails( getStringValue( "JobID" ) );
            // Job values are merged only if every server call so far, this lookup included,
            // succeeded.
            if ( eo == null )
            {
                updateValues( jobTag );
            }
            if ( structNames != null )
            {
                pageContext.getSession( ).setAttribute( "com.obvivio.datatype.structure.structurenames",
                        structNames );
            }
            if ( tplb != null )
            {
                request.getSession( ).setAttribute( "com.obvivio.beans.parameters.table.list",
                        tplb );
            }
        }
        // A document name is derived only when neither the request nor the job supplied one; the
        // OutputFileType stored next replaces any value constructDocumentName set, because it is
        // derived again from the final DocumentName.
        if ( getStringValue( "DocumentName" ) == null )
        {
            constructDocumentName( );
        }
        // By this time we have populated the value for DocumentName ...
        // now we calculate the outputFileType ...
        addValue( "OutputFileType",
                StaticFuncs.getFileType( getStringValue( "DocumentName" ),
                        getServerURL( ),
                        getVolume( ),
                        getAuthID( ),
                        getLocale( ) )
                        .getName( ) );
        // RunReport is the fallback operation when neither the page nor the job supplied one.
        addValueIfNotPresent( "JobOperation", "RunReport" );
        // Retrieve Channel Privileges ...
        retrieveChannelPrivileges( );
        // Runs after all request and job privileges are merged, so the login user's template is
        // loaded only when Privileges is still empty; both retrieval steps return at once if an
        // earlier call set eo.
        retrievePrivilegeTemplate( );
        // Drop blank version name and headline values from the page
        String doColName = getStringValue( "VersionName" );
        // Whitespace-only text is removed so that it counts as absent instead of being kept as a
        // blank value.
        if ( doColName != null && doColName.trim( ).length( ) == 0 )
        {
            removeValue( "VersionName" );
        }
        // "HeadLine" here and "Headline" above are the same key after lower-casing.
        String doHeadLine = getStringValue( "HeadLine" );
        if ( doHeadLine != null && doHeadLine.trim( ).length( ) == 0 )
        {
            removeValue( "HeadLine" );
        }
        // Determine which version will be used
        // If we do not get the runLatest value ... set it to false
        if ( getStringValue( "RunLatestVersion" ) == null )
        {
            addValue( "RunLatestVersion", "false" );
        }
        boolean checkLatest = getBooleanValue( "RunLatestVersion" );
        String version = getStringValue( "ExeVersionNumber" );
        // A specific version is pinned only when one is given and the latest version is not
        // requested. The executable name gains ";" plus the version, and FileOrFolderID is removed
        // so the executable is chosen by that versioned name. E.g. "/Reports/Sales" with version
        // "3" becomes "/Reports/Sales;3".
        if ( version != null && version.trim( ).length( ) > 0 && !checkLatest )
        {
            StringBuffer filename = new StringBuffer( getStringValue( "ExecutableName" ) );
            // An empty executable name is left unchanged, and the id is kept.
            if ( filename.length( ) != 0 )
            {
                // Append the version number
                filename.append( ";" ).append( version );
                addValue( "ExecutableName", filename.toString( ) );
                removeValue( "FileOrFolderID" );
            }
        }
        String outputFolder = getStringValue( "OutputFolder" );
        // A missing trailing slash is appended: "/Home/a" becomes "/Home/a/", while "/Home/a/"
        // stays as it is.
        if ( !outputFolder.endsWith( "/" ) )
        {
            addValue( "OutputFolder", outputFolder + "/" );
        }
        // The job priority entered by the user should be in the range [1,1000]
        // If the value does not lie within the range, use the default of 500.
        String jobPriority = getStringValue( "JobPriority" );
        // 500 is the fallback both for text that does not parse, including a missing value, since
        // parseInt(null) throws NumberFormatException, and for numbers outside [1,1000]. E.g. "0"
        // and "1001" become 500, "1000" stays 1000 and "high" becomes 500.
        int nJobPriority = 500;
        try
        {
            nJobPriority = Integer.parseInt( jobPriority );
        }
        catch ( Exception e )
        {
            nJobPriority = 500;
        }

        if ( nJobPriority < 1
                || nJobPriority > 1000 )
        {
            nJobPriority = 500;
        }
        // The normalized number is stored back as text, replacing the posted or job value.
        addValue( "JobPriority", String.valueOf( nJobPriority ) );
    }

    /**
     * Add the user privileges entered by the user to the value of the key
     * 
     * @param strKey
     * @param userPrivs
     */
    private final void addUserPrivileges( String strKey, String[] userPrivs )
    {
        // A null array leaves Privileges untouched.
        if ( userPrivs == null )
        {
            return;
        }
        // New entries are appended to the existing Privileges collection in place, since
        // getCollectionValue returns the stored object; a fresh LinkedList is used only when that
        // collection is absent or empty.
        Collection theColl = getCollectionValue( strKey );
        if ( theColl == null )
        {
            theColl = new LinkedList( );
        }
        for ( int i = 0; i < userPrivs.length; i++ )
        {
            String userName, accessRight;

            // Each entry is "name^right" split at the last caret, so a name may itself contain
            // carets: "a^b^R" gives the name "a^b" and the right "R". Entries without any caret
            // are skipped without notice.
            int index = userPrivs[i].lastIndexOf( "^" );

            if ( index != -1 )
            {
                userName = userPrivs[i].substring( 0, index );
                accessRight = userPrivs[i].substring( index + 1 );
                Privilege priv = new Privilege( );
                priv.setProperty( "username", userName );
                priv.setProperty( "AccessRight", accessRight );
                theColl.add( priv );
            }
        }
        // An empty fresh list is not stored, so Privileges stays absent and
        // retrievePrivilegeTemplate can still load the defaults.
        if ( theColl.size( ) > 0 )
        {
            addValue( strKey, theColl );
        }
    }

    /**
     * Add the Roles and the permission entered by the user
     * 
     * @param strKey
     * @param rolePrivs
     */
    private final void addRolePrivileges( String strKey, String[] rolePrivs )
    {
        if ( rolePrivs == null )
        {
            return;
        }
        // Uses the same parsing as addUserPrivileges, but the name goes under "rolename"; because
        // process calls this after the user pass, role entries are appended behind the user
        // entries.
        Collection theColl = getCollectionValue( strKey );
        if ( theColl == null )
        {
            theColl = new LinkedList( );
        }
        for ( int i = 0; i < rolePrivs.length; i++ )
        {
            String rolename, accessRight;
            int index = rolePrivs[i].lastIndexOf( "^" );

            if ( index != -1 )
            {
                rolename = rolePrivs[i].substring( 0, index );
                accessRight = rolePrivs[i].substring( index + 1 );
                Privilege priv = new Privilege( );
                priv.setProperty( "rolename", rolename );
                priv.setProperty( "AccessRight", accessRight );
                theColl.add( priv );
            }
        }
        if ( theColl.size( ) > 0 )
        {
            addValue( strKey, theColl );
        }
    }

    /**
     * Retrieve the privilege template of the login user when no privileges
     * were given
     * 
     * @throws JspException
     */
    private final void retrievePrivilegeTemplate( ) throws JspException
    {
        if ( eo != null )
            return;
        // Fetch the user's privileges only if none were given so far ...
        if ( getValue( "addedUserPrivileges" ) == null
                && getValue( "addedRolePrivileges" ) == null
                && getValue( "Privileges" ) == null )
        {
            // Loads the privileges of the login set with setLoginID, with a fetch size of 200; the
            // tag goes through its full start, end and release cycle before its results and error
            // are read.
            GetUserPrivilegesTag getUserPrivTag = new GetUserPrivilegesTag( );
            getUserPrivTag.setName( getLoginID( ) );
            getUserPrivTag.setAuthID( getAuthID( ) );
            getUserPrivTag.setServerURL( getServerURL( ) );
            getUserPrivTag.setVolume( getVolume( ) );
            getUserPrivTag.setFetchSize( 200 );
            getUserPrivTag.setLocale( getLocale( ) );
            getUserPrivTag.setTimeZone( getTimeZone( ) );
            getUserPrivTag.doStartTag( );
            getUserPrivTag.doEndTag( );
            getUserPrivTag.release( );
            // A failure is kept in eo, which makes each later server step skip its call; on
            // success the returned collection becomes Privileges, and a null collection stores
            // nothing.
            eo = getUserPrivTag.getErrorObject( );
            if ( eo == null )
            {
                addValue( "Privileges", getUserPrivTag.getCollection( ) );
            }
        }
    }

    /**
     * Retrieve channel privileges if the channel entries are found and the
     * channel names are found
     * 
     * @throws JspException
     */
    private final void retrieveChannelPrivileges( ) throws JspException
    {
        if ( eo != null )
            return;

        // ChannelPrivilegeIndex reads as -1 when it is missing or not numeric, so the branch runs
        // only for a positive index together with a stored channel array.
        int nChannelPrivilege = getIntValue( "ChannelPrivilegeIndex" );
        String[] strChannelNames = getStringArray( "NotifyChannels" );
        if ( nChannelPrivilege > 0 && strChannelNames != null )
        {
            // Index 1 means read privilege, any other index secure read
            addValue( "ChannelPrivilege",
                    ( nChannelPrivilege == 1 ) ? "R" : "S" );
            // E.g. with index 2, ChannelPrivilege is "S", and the named channels from SetChannels
            // or from the job are looked up with the same connection settings.
            GetPrivilegesForChannelsTag privChannelTag = new GetPrivilegesForChannelsTag( );
            privChannelTag.setChannelNames( strChannelNames );
            privChannelTag.setAuthID( getAuthID( ) );
            privChannelTag.setServerURL( getServerURL( ) );
            privChannelTag.setVolume( getVolume( ) );
            privChannelTag.setLocale( getLocale( ) );
            privChannelTag.setTimeZone( getTimeZone( ) );
            privChannelTag.doStartTag( );
            privChannelTag.doEndTag( );
            privChannelTag.release( );
            // An error is recorded in eo and leaves ChannelPrivileges unset, which also stops
            // retrievePrivilegeTemplate from calling the server.
            eo = privChannelTag.getErrorObject( );
            if ( eo == null )
            {
                addValue( "ChannelPrivileges", privChannelTag.getCollection( ) );
            }
        }
    }

    /**
     * Construct the document name from the executable file name. The
     * executable file name is looked up by its file id if it is not given.
     *  
     */
    private final void constructDocumentName( ) throws JspException
    {
        if ( eo != null )
            return;
        String strExeFile = getStringValue( "ExecutableName" );
        // The executable name comes from the request or the job; it is looked up only when it is
        // missing but an id is known.
        if ( strExeFile == null && getStringValue( "FileOrFolderID" ) != null )
        {
            // Obtain the executable file full name ...
            SearchFilesFoldersTag searchTag = new SearchFilesFoldersTag( );
            searchTag.setAuthID( getAuthID( ) );
            searchTag.setServerURL( getServerURL( ) );
            searchTag.setVolume( getVolume( ) );
            searchTag.setWorkingFolder( "/" );
            searchTag.setIncludeSub( "true" );
            searchTag.setLocale( getLocale( ) );
            searchTag.setTimeZone( getTimeZone( ) );
            searchTag.doStartTag( );
            StringListTag resultDefTag = new StringListTag( );
            resultDefTag.setParent( searchTag );
            resultDefTag.setName( "ResultDef" );
            resultDefTag.doStartTag( );
            addStringTag( resultDefTag, "Name" );
            addStringTag( resultDefTag, "FileType" );
            resultDefTag.doEndTag( );
            resultDefTag.release( );
            // set the idlist ...
            StringListTag idListTag = new StringListTag( );
            idListTag.setParent( searchTag );
            idListTag.setName( "IdList" );
            idListTag.doStartTag( );
            addStringTag( idListTag, getStringValue( "FileOrFolderID" ) );
            idListTag.doEndTag( );
            idListTag.release( );
            searchTag.doEndTag( );
            searchTag.release( );
            eo = searchTag.getErrorObject( );
            if ( eo == null )
            {
                Collection coll = searchTag.getCollection( );
                Iterator iter = coll.iterator( );
                // Only the first result is used; an empty result leaves the executable name null.
                if ( iter.hasNext( ) )
                {
                    FileFolder fileFolder = (FileFolder) iter.next( );
                    strExeFile = fileFolder.getName( );
                }
            }
        }
        FileType ft = StaticFuncs.getFileType( strExeFile,
                getServerURL( ),
                getVolume( ),
                getAuthID( ),
                getLocale( ) );
        // The base name is the executable name with its version, then its extension, then its
        // folder part stripped by the StaticFuncs helpers, in that order; the output extension for
        // the executable's file type is then appended after a dot.
        StringBuffer sb = new StringBuffer( StaticFuncs.stripFolderName( StaticFuncs.stripFileExtension( StaticFuncs.stripVersionNumber( strExeFile ) ),
                "/" ) );
        // Now retrieve the output file type for the given
        // file type
        IPortalFileTypeManager ftManager = IPortalFileTypeManager.instance( );
        String strDocExtension = ftManager.getOutputExtensionForFileType( getLocale( ),
                getServerURL( ),
                getVolume( ),
                getAuthID( ),
                ft.getName( ) );

        sb.append( "." ).append( strDocExtension );

        // Retrieve the output file type now ..
        LinkedList outputFileTypes = ftManager.getFileTypesForExtension( getLocale( ),
                getServerURL( ),
                getVolume( ),
                getAuthID( ),
                false,
                strDocExtension );
        // OutputFileType becomes the first file type registered for that extension; process later
        // replaces it with the type derived from the finished DocumentName.
        if ( StaticFuncs.isNull( outputFileTypes ) == false
                && outputFileTypes.size( ) > 0 )
        {
            FileType outputFileType = (FileType) outputFileTypes.get( 0 );
            addValue( "OutputFileType", outputFileType.getName( ) );
        }
        // Stored last, once the extension is known.
        addValue( "DocumentName", sb.toString( ) );
    }

    /**
     * Fill in the values from the job details of the server. Most values are
     * only added if not present yet.
     * 
     * @param tag
     */
    private final void updateValues( GetJobDetailTag tag ) throws JspException
    {
        // Nothing is merged after a server error or when no tag was returned.
        if ( eo != null || tag == null )
            return;
        Job jobAttributes = tag.getJobAttributes( );
        // Most fields use addValueIfNotPresent, so values posted by the page take precedence over
        // the job's.
        addValueIfNotPresent( "JobOperation", jobAttributes.getJobType( ) );
        // FileOrFolderID and ExecutableName use addValue instead, so a non-null value from the job
        // replaces what the request posted.
        addValue( "FileOrFolderID", jobAttributes.getExecutableFileID( ) );
        addValue( "ExecutableName", jobAttributes.getExecutableFileName( ) );
        addValueIfNotPresent( "ExeVersionNumber",
                jobAttributes.getInputFileVersion( ) );
        // The job's boolean becomes "true" or "false" through string concatenation, and it fills
        // the key only when the page sent nothing.
        addValueIfNotPresent( "RunLatestVersion",
                "" + jobAttributes.getRunLatestVersion( ) );
        addValueIfNotPresent( "JobName", jobAttributes.getJobName( ) );
        addValueIfNotPresent( "JobPriority", ""
                + jobAttributes.getPriority( ) );
        addValueIfNotPresent( "ResourceGroup",
                jobAttributes.getResourceGroup( ) );
        // Input Details ...
        JobInput jobInput = tag.getJobInputDetail( );
        // Although this block depends on the input detail, the output name, version name, headline
        // and folder are taken from the job attributes; the remaining fields come from the input
        // detail.
        if ( jobInput != null )
        {
            addValueIfNotPresent( "DocumentName",
                    jobAttributes.getRequestedOutputFileName( ) );
            addValueIfNotPresent( "VersionName",
                    jobAttributes.getOutputFileVersionName( ) );
            addValueIfNotPresent( "Headline", jobAttributes.getRequestedHeadline( ) );
            addValueIfNotPresent( "OutputFolder",
                    jobAttributes.getRequestedOutputFolder( ) );
            addValueIfNotPresent( "ReplaceExisting",
                    "" + jobInput.getReplaceLatestVersion( ) );
            addValueIfNotPresent( "VersionsToRetain",
                    "" + jobInput.getOutputMaxVersion( ) );
            addValueIfNotPresent( "embedExecutable",
                    "" + jobInput.isBundled( ) );
            // Archiving Stuff ...
            addValueIfNotPresent( "OverwritePolicy",
                    "" + jobInput.isArchiveRuleInherited( ) );
            addValueIfNotPresent( "DontDelete",
                    "" + jobInput.getDoNotDelete( ) );
            addValueIfNotPresent( "ExpirationAge",
                    "" + jobInput.getExpirationAge( ) );
            // An expiration age of -1, or any stored text that does not parse as an int, is
            // removed so that no age is kept.
            if ( getIntValue( "ExpirationAge" ) == -1 )
            {
                removeValue( "ExpirationAge" );
            }
            // The date and the time both come from the same expiration value and are formatted by
            // the two StaticFuncs locale helpers.
            addValueIfNotPresent( "ExpirationDate",
                    StaticFuncs.getShortLocaleDateString( jobInput.getExpirationDate( ),
                            getLocale( ) ) );
            addValueIfNotPresent( "ExpirationTime",
                    StaticFuncs.getShortLocaleTimeString( jobInput.getExpirationDate( ),
                            getLocale( ) ) );
            addValueIfNotPresent( "ArchiveBeforeDeletion",
                    "" + jobInput.getArchiveOnExpire( ) );
            // The retry details ...
            addValueIfNotPresent( "RetryType", jobInput.getRetryOption( ) );
            // Retry count and interval are filled from the job only when the retry type, whether
            // posted or taken from the job, equals VolumeDefault ignoring case.
            if ( "VolumeDefault".equalsIgnoreCase( getStringValue( "RetryType" ) ) )
            {
                addValueIfNotPresent( "RetryCount",
                        "" + jobInput.getMaxRetryCount( ) );
                addValueIfNotPresent( "RetryInterval",
                        "" + jobInput.getRetryInterval( ) );
            }
            // The notification detail of individual users ..
            if ( isValuePresent( "OverrideUserPref" ) == false
                    && jobInput.getOverrideRecipientPref( ) )
            {
                // The job's email and notice choices are copied only when the request sent no
                // OverrideUserPref and the job overrides recipient preferences; when the page
                // posted the flag, none of these fields is filled from the job.
                addValueIfNotPresent( "OverrideUserPref", "true" );
                addValueIfNotPresent( "SuccessEmailAttach",
                        "" + jobInput.getAttachReportInEmail( ) );
                addValueIfNotPresent( "SuccessEmailPref",
                        "" + jobInput.getSendEmailForSuccess( ) );
                addValueIfNotPresent( "FailureEmailPref",
                        "" + jobInput.getSendEmailForFailure( ) );
                addValueIfNotPresent( "SuccessCompletionNote",
                        "" + jobInput.getSendSuccessNotice( ) );
                addValueIfNotPresent( "FailureCompletionNote",
                        "" + jobInput.getSendFailureNotice( ) );
            }
            addValueIfNotPresent( "EmailFormat", jobInput.getEmailFormat( ) );
        }
        // Add the values
        addValueIfNotPresent( "schedulelist", tag.getJobSchedules( ) );

        // Set the schedule list action for the retrieved schedules
        if ( tag.getJobSchedules( ) != null )
        {
            // When the job returned schedules, ScheduleListAction is "set", raised to
            // "SetSchedules" only for a job reached through ScheduledJobID that is not a clone and
            // has an id; addScheduleLines applies the same rule to posted schedules.
            addValue( "ScheduleListAction", "set" );
            if ( getBooleanValue( "completedJob" ) == false
                    && getBooleanValue( "clone" ) == false
                    && getStringValue( "jobid" ) != null )
            {
                addValue( "ScheduleListAction", "SetSchedules" );
            }
        }
        // Privileges default output folder acls ...
        addValueIfNotPresent( "Privileges", tag.getDefaultOutputFileACLs( ) );
        // User and group .... Notification
        addValue( "NotifyUsers", getStringArray( "name",
                tag.getNotifiedUsers( ) ) );
        // Recipient names come from each element's "name" property and overwrite the posted
        // arrays; an empty or null list from the job yields null, which addValue ignores, so the
        // posted array stays.
        addValue( "NotifyGroups", getStringArray( "name",
                tag.getNotifiedGroups( ) ) );
        addValue( "NotifyChannels", getStringArray( "name",
                tag.getNotifiedChannels( ) ) );
        // Report Parameters ... If the parameters are not shown
        // then fill them from the job or its executable ...
        if ( getBooleanValue( "areParametersShown" ) == false )
        {
            // This local list shadows the parameters field. Parameters stored on the job win; when
            // the job has none, the executable's parameters are fetched, and after an error the
            // list stays null.
            LinkedList parameters = null;
            if ( tag.getParameters( ) == null || tag.getParameters( ).size( ) == 0 )
            {
                GetExecutableParametersTag paramTag = getExecutableParameters( );
                if ( eo == null && paramTag != null )
                {
                    parameters = paramTag.getParameters( );
                }
            }
            else
            {
                parameters = tag.getParameters( );
            }
            // updateList receives the possibly null list together with the page context, and its
            // result is stored under ReportParameters unless that result is null.
            ParameterHandlerBean parambean = new ParameterHandlerBean( );
            parambean.updateList( parameters, pageContext );
            addValue( "ReportParameters", parambean.getParameters( ) );
        }

        // Printing options
        PrinterSetting ps = tag.getJobPrinterSettings( );
        // Printer settings fill only the fields the request left unset; the collate and color
        // values are turned into text through concatenation.
        if ( ps != null )
        {
            addValueIfNotPresent( "PrinterName", ps.getPrinterName( ) );
            addValueIfNotPresent( "PrintToFile", ps.getPrintToFile( ) );
            addValueIfNotPresent( "Scale", ps.getScale( ) );
            addValueIfNotPresent( "Resolution", ps.getResolution( ) );
            addValueIfNotPresent( "NumberOfCopies",
                    ps.getNumberOfCopies( ) );
            addValueIfNotPresent( "CollateOption",
                    "" + ps.getCollateOption( ) );
            addValueIfNotPresent( "Color", "" + ps.getColor( ) );
            addValueIfNotPresent( "PageRange", ps.getPageRange( ) );

            // A non-blank printer name switches the operation to printing.
            if ( getStringValue( "PrinterName" ) != null
                    && getStringValue( "PrinterName" ).trim( ).length( ) > 0 )
                addValue( "JobOperation", "RunAndPrintReport" );
        }
    }

    /**
     * Return a string array of the given property of each element of the
     * collection. This function is exclusively for clone feature
     * 
     * @param strKey
     * @param valueList
     * @return
     */
    private final String[] getStringArray( String strKey, Collection valueList )
    {
        // A null key, a null list or an empty list gives null.
        if ( strKey == null || valueList == null || valueList.size( ) == 0 )
        {
            return null;
        }

        // The array has one slot per element; each slot holds the named property read through
        // StaticFuncs.getPropertyValue and cast to String, so two notified users give a
        // two-element array of their names.
        String strArray[] = new String[valueList.size( )];
        Iterator iter = valueList.iterator( );
        int index = 0;

        while ( iter.hasNext( ) )
        {
            Object obj = iter.next( );
            strArray[index++] = (String) StaticFuncs.getPropertyValue( obj,
                    strKey );
        }
        return strArray;
    }

    /**
     * Get the parameters of the job executable.
     * 
     * @return
     * @throws JspException
     */
    private final GetExecutableParametersTag getExecutableParameters( ) throws JspException
    {
        // Returns null without a call after an earlier error.
        if ( eo != null )
            return null;
        GetExecutableParametersTag executableParamTag = new GetExecutableParametersTag( );
        executableParamTag.setAuthID( getAuthID( ) );
        executableParamTag.setServerURL( getServerURL( ) );
        executableParamTag.setVolume( getVolume( ) );
        // The parameters are requested by the job id stored as "jobid", not by the executable id.
        executableParamTag.setJobID( getStringValue( "jobid" ) );
        executableParamTag.setLocale( getLocale( ) );
        executableParamTag.setTimeZone( getTimeZone( ) );
        executableParamTag.doStartTag( );
        executableParamTag.doEndTag( );
        executableParamTag.release( );
        // The tag is returned even when it reported an error, so callers must check eo before
        // reading its parameters, as updateValues does.
        eo = executableParamTag.getErrorObject( );
        return executableParamTag;
    }

    /**
     * The page passes data about schedule lines. This API makes sense of
     * the data passed back and generates the schedule details for the same.
     * We add the schedules as a collection into the hashtable ...
     * 
     * @param scheduleLines
     */
    private final void addScheduleLines( String[] scheduleLines )
    {
        // These are the properties of the schedule ...
        int scheduleType = 0;
        String onWeek = null;
        String occurrence = null;
        String onWeekDayOption = null;
        String weekDaySlotSchedule = null;
        String scheduleStartDate = null;
        String startTime = null;
        String timeZone = getStringValue( "scheduleTimeZone" );
        Collection schedulelist = null;
        // The date and time patterns are fetched once from the AcLocale and reused for every line;
        // this runs even when no schedules were posted, so setLocale must have been called.
        String sXMLDateFormat = getLocale( ).getDatePattern( 3 );
        String sXMLTimeFormat = getLocale( ).getTimePattern( 3 );
        // Without a Schedules parameter, schedulelist stays null and addValue stores nothing,
        // which leaves getJobDetails free to request schedules; an empty posted array stores an
        // empty list, which getCollectionValue reports as null.
        if ( scheduleLines != null )
        {
            schedulelist = new LinkedList( );
            // The action is "set" unless the job came through ScheduledJobID, is not a clone and
            // has an id, in which case it is raised to "SetSchedules".
            addValue( "ScheduleListAction", "set" );
            // Note that this action is setting the job schedules ...
            if ( getBooleanValue( "completedJob" ) == false
                    && getBooleanValue( "clone" ) == false
                    && getStringValue( "jobid" ) != null )
            {
                addValue( "ScheduleListAction", "SetSchedules" );
            }
            for ( int i = 0; i < scheduleLines.length; i++ )
            {
                StaticFuncs.dbgln( "****************************jsSchLines ["
                        + i
                        + "] = "
                        + scheduleLines[i]
                        + "*******************************" );
                // A line is caret-separated: the type, one token that is skipped, the frequency
                // field (present only when the type is not 0), the time field and the date field.
                // StringTokenizer collapses adjacent delimiters, so an empty field would shift
                // every later token, and each position needs some text.
                StringTokenizer tokenizerSchedule = new StringTokenizer( scheduleLines[i],
                        "^" );
                // The type must parse as an int; the switch below maps 0 to an absolute date, 1 to
                // daily, 2 to weekly, and 3 and 4 to monthly.
                scheduleType = Integer.parseInt( tokenizerSchedule.nextToken( ).trim( ) );
                // Read only to move past this token; its value is discarded.
                StaticFuncs.convertStrNulltoNull( tokenizerSchedule.nextToken( ) );
                String frequency = null;
                if ( scheduleType != 0 )
                {
                    frequency = StaticFuncs.convertStrNulltoNull( tokenizerSchedule.nextToken( ) );
                }
                String strTime = tokenizerSchedule.nextToken( );
                String strDate = tokenizerSchedule.nextToken( );
                // -------------------------------
                // All These schedules have a time token; so process that first
                StringTokenizer timeTokenizer = new StringTokenizer( strTime,
                        "|" );
                // The time field is "start|interval|end", where interval and end are optional.
                startTime = StaticFuncs.convertStrNulltoNull( timeTokenizer.nextToken( ) );
                String interval = null;
                String endTime = null;
                if ( timeTokenizer.hasMoreTokens( ) )
                {
                    interval = StaticFuncs.convertStrNulltoNull( timeTokenizer.nextToken( ) );
                }
                if ( timeTokenizer.hasMoreTokens( ) )
                {
                    endTime = StaticFuncs.convertStrNulltoNull( timeTokenizer.nextToken( ) );
                }
                // -------------------------
                // Date processing ...
                StringTokenizer tokenizerDate = new StringTokenizer( strDate,
                        "|" );
                // The date field is "start|end|excluded", where end and excluded are optional, and
                // excluded dates are joined by "~".
                scheduleStartDate = StaticFuncs.convertStrNulltoNull( tokenizerDate.nextToken( ) );
                String scheduleEndDate = null;
                String stringExcludedDates[] = null;
                if ( tokenizerDate.hasMoreTokens( ) )
                {
                    scheduleEndDate = StaticFuncs.convertStrNulltoNull( tokenizerDate.nextToken( ) );
                }
                // ---------------------------
                // Excluded dates
                String strExcludedDates = null;
                if ( tokenizerDate.hasMoreTokens( ) )
                {
                    strExcludedDates = StaticFuncs.convertStrNulltoNull( tokenizerDate.nextToken( ) );
                    // Process the excluded dates now
                    if ( StaticFuncs.isNull( strExcludedDates ) == false )
                    {
                        StringTokenizer excludedDatesTokenizer = new StringTokenizer( strExcludedDates,
                                "~" );
                        // The array is sized by countTokens, so it is filled completely; e.g.
                        // "d1~d2~d3" gives three excluded dates.
                        stringExcludedDates = new String[excludedDatesTokenizer.countTokens( )];
                        for ( int index = 0; index < stringExcludedDates.length; index++ )
                        {
                            if ( excludedDatesTokenizer.hasMoreTokens( ) )
                            {
                                stringExcludedDates[index] = StaticFuncs.convertStrNulltoNull( excludedDatesTokenizer.nextToken( ) );
                            }
                            else
                            {
                                break;
                            }
                        }
                    }
                }
                // End of the token parsing for this schedule .. now process
                // specific cases; the frequency holds their detail tokens
                if ( StaticFuncs.isNull( frequency ) == false )
                {
                    // For weekly and type 3 monthly lines the frequency field holds sub-fields
                    // split on "|"; this reuses the date tokenizer variable, whose remaining date
                    // tokens are no longer needed.
                    tokenizerDate = new StringTokenizer( frequency,
                            "|" );
                }
                // The once a day value ... Note, default is once a day
                String onceADayValue = null;

                // E.g. a time field with only a start time s becomes onceaday s with starttime
                // null, while "s|i|e" keeps starttime s, interval i and endtime e.
                if ( StaticFuncs.isNull( interval )
                        && StaticFuncs.isNull( endTime ) )
                {
                    // We do not have the interval or the endtime
                    // it implies only frequency; so we set the time as onceaday
                    onceADayValue = startTime;
                    startTime = null;
                }

                // These properties are set for every type: dates and times are converted from the
                // locale patterns to XML form by StaticFuncs, and the interval is stored as given.
                ScheduleDetail schedule = new ScheduleDetail( );
                schedule.setProperty( "schedulestartdate",
                        StaticFuncs.getDateAsXml( scheduleStartDate,
                                sXMLDateFormat,
                                getLocale( ) ) );
                schedule.setProperty( "starttime",
                        StaticFuncs.getTimeAsXml( startTime,
                                sXMLTimeFormat,
                                getLocale( ) ) );
                schedule.setProperty( "endtime",
                        StaticFuncs.getTimeAsXml( endTime,
                                sXMLTimeFormat,
                                getLocale( ) ) );
                schedule.setProperty( "intervalinseconds", interval );
                schedule.setProperty( "onceaday",
                        StaticFuncs.getTimeAsXml( onceADayValue,
                                sXMLTimeFormat,
                                getLocale( ) ) );
                // Types outside 0 to 4 match no case, so such lines are parsed but not kept.
                switch ( scheduleType )
                {
                    case 0:
                    {
                        // Absolute-date schedules keep no end date or excluded dates, even when
                        // the line carried them.
                        schedule.setProperty( "scheduletype", "AbsoluteDate" );
                        schedulelist.add( schedule );
                        break;
                    }
                    case 1:
                    {

                        // For daily schedules the whole frequency field is the day count.
                        schedule.setProperty( "scheduletype", "Daily" );
                        schedule.setProperty( "frequencyindays", frequency );
                        schedule.setProperty( "scheduleenddate",
                                StaticFuncs.getDateAsXml( scheduleEndDate,
                                        sXMLDateFormat,
                                        getLocale( ) ) );
                        // Add excluded dates
                        if ( StaticFuncs.isNull( stringExcludedDates ) == false )
                        {
                            for ( int index = 0; index < stringExcludedDates.length; index++ )
                            {
                                // setExcludedDates is called once per date, each time with a
                                // single converted date.
                                schedule.setExcludedDates( StaticFuncs.getDateAsXml( stringExcludedDates[index],
                                        sXMLDateFormat,
                                        getLocale( ) ) );
                            }
                        }
                        schedulelist.add( schedule );
                        break;
                    }
                    case 2:
                    {
                        // Frequency in weeks and the days to run on ...
                        frequency = StaticFuncs.convertStrNulltoNull( tokenizerDate.nextToken( ) );
                        onWeek = StaticFuncs.convertStrNulltoNull( tokenizerDate.nextToken( ) );
                        schedule.setProperty( "scheduletype", "Weekly" );
                        schedule.setProperty( "runon", onWeek );
                        schedule.setProperty( "frequencyinweeks", frequency );
                        schedule.setProperty( "scheduleenddate",
                                StaticFuncs.getDateAsXml( scheduleEndDate,
                                        sXMLDateFormat,
                                        getLocale( ) ) );
                        // Add excluded dates
                        if ( StaticFuncs.isNull( stringExcludedDates ) == false )
                        {
                            for ( int index = 0; index < stringExcludedDates.length; index++ )
                            {
                                schedule.setExcludedDates( StaticFuncs.getDateAsXml( stringExcludedDates[index],
                                        sXMLDateFormat,
                                        getLocale( ) ) );
                            }
                        }
                        schedulelist.add( schedule );
                        break;
                    }

                    case 3:
                    {
                        // On a given day or weekday of the month
                        boolean valueSet = false;
                        schedule.setProperty( "scheduletype", "Monthly" );
                        // Type 3 frequency field: "months|option|value"; option Weekday stores the
                        // value as OnWeekDay and option Day stores it as OnDay, both ignoring
                        // case.
                        frequency = StaticFuncs.convertStrNulltoNull( tokenizerDate.nextToken( ) );
                        // now we have either Weekday or day;
                        onWeekDayOption = tokenizerDate.nextToken( );
                        // Get the day or the weekday type value
                        StringTokenizer dayTokenizer = tokenizerDate;
                        String dayValue = StaticFuncs.convertStrNulltoNull( dayTokenizer.nextToken( ) );
                        StaticFuncs.dbgln( "jsschedulereader.jsp: "
                                + dayValue + "   onDayOption = " + onWeekDayOption );
                        if ( onWeekDayOption.equalsIgnoreCase( "Weekday" ) )
                        {
                            schedule.setProperty( "OnWeekDay", dayValue );
                            valueSet = true;
                        }
                        else if ( onWeekDayOption.equalsIgnoreCase( "Day" ) )
                        {
                            schedule.setProperty( "OnDay", dayValue );
                            valueSet = true;
                        }
                        // With any other option the schedule is not added to the list at all.
                        if ( valueSet )
                        {
                            schedule.setProperty( "FrequencyInMonths",
                                    frequency );
                            schedule.setProperty( "scheduleenddate",
                                    StaticFuncs.getDateAsXml( scheduleEndDate,
                                            sXMLDateFormat,
                                            getLocale( ) ) );
                            // Add excluded dates
                            if ( StaticFuncs.isNull( stringExcludedDates ) == false )
                            {
                                for ( int index = 0; index < stringExcludedDates.length; index++ )
                                {
                                    schedule.setExcludedDates( StaticFuncs.getDateAsXml( stringExcludedDates[index],
                                            sXMLDateFormat,
                                            getLocale( ) ) );
                                }
                            }
                            schedulelist.add( schedule );
                        }
                        break;
                    }
                    case 4:
                    {
                        // Type 4 reads its own tokenizer over the frequency field:
                        // "months|occurrence|slot". A slot of Day or Weekday stores the
                        // occurrence, converted by StaticFuncs.getNumericOccurence, under OnDay or
                        // OnWeekDay; any other slot is stored as the weekday together with the raw
                        // occurrence.
                        StringTokenizer patternTokenizer = new StringTokenizer( frequency,
                                "|" );
                        schedule.setProperty( "scheduletype", "Monthly" );
                        String strFrequencyInTokenizer = StaticFuncs.convertStrNulltoNull( patternTokenizer.nextToken( ) );
                        occurrence = StaticFuncs.convertStrNulltoNull( patternTokenizer.nextToken( ) );
                        weekDaySlotSchedule = StaticFuncs.convertStrNulltoNull( patternTokenizer.nextToken( ) );
                        boolean setValue = false;

                        schedule.setProperty( "FrequencyInMonths",
                                strFrequencyInTokenizer );
                        schedule.setProperty( "scheduleenddate",
                                StaticFuncs.getDateAsXml( scheduleEndDate,
                                        sXMLDateFormat,
                                        getLocale( ) ) );
                        if ( weekDaySlotSchedule.equalsIgnoreCase( "Day" ) )
                        {
                            schedule.setProperty( "OnDay",
                                    StaticFuncs.getNumericOccurence( occurrence ) );
                            setValue = true;
                        }
                        else
                            if ( weekDaySlotSchedule.equalsIgnoreCase( "Weekday" ) )
                            {
                                schedule.setProperty( "OnWeekDay",
                                        StaticFuncs.getNumericOccurence( occurrence ) );
                                setValue = true;
                            }
                        if ( setValue )
                        {
                            // Add excluded dates
                            if ( StaticFuncs.isNull( stringExcludedDates ) == false )
                            {
                                for ( int index = 0; index < stringExcludedDates.length; index++ )
                                {
                                    schedule.setExcludedDates( StaticFuncs.getDateAsXml( stringExcludedDates[index],
                                            sXMLDateFormat,
                                            getLocale( ) ) );
                                }
                            }
                        }
                        else
                        {
                            // Not a day or a weekday; a weekday slot
                            schedule.setProperty( "weekday", weekDaySlotSchedule );
                            schedule.setProperty( "occurrence", occurrence );
                            // Add excluded dates
                            if ( StaticFuncs.isNull( stringExcludedDates ) == false )
                            {
                                for ( int index = 0; index < stringExcludedDates.length; index++ )
                                {
                                    schedule.setExcludedDates( StaticFuncs.getDateAsXml( stringExcludedDates[index],
                                            sXMLDateFormat,
                                            getLocale( ) ) );
                                }
                            }
                        }
                        // Unlike type 3, type 4 always adds its schedule.
                        schedulelist.add( schedule );
                        break;
                    }
                }
            }
        }
        // Now add the schedule list value
        addValue( "schedulelist", schedulelist );
    }

    /**
     * Add a value to the key ... Note, we always store the key in lower case to
     * make sure that extract values are easy
     * 
     * @param strKey
     * @param obj
     */
    private final void addValue( String strKey, Object obj )
    {
        // Null keys and values are ignored rather than passed to Hashtable, which rejects both. As
        // a result addValue cannot clear an entry (removeValue does that), and a missing request
        // parameter leaves any earlier value in place.
        if ( strKey == null || obj == null )
        {
            return;
        }
        String strLKey = strKey.trim( ).toLowerCase( Locale.US );
        // put replaces any prior value stored under the normalized key.
        htJobProperties.put( strLKey, obj );
    }

    /**
     * remove the value for the key
     * 
     * @param strKey
     */
    private final void removeValue( String strKey )
    {
        if ( strKey == null )
        {
            return;
        }
        // Uses the same trim and lower-case normalization, so any spelling of the key removes the
        // one entry.
        String strLKey = strKey.trim( ).toLowerCase( Locale.US );
        htJobProperties.remove( strLKey );
    }

    /**
     * Adds a value if a value is not found ...
     * 
     * @param strKey
     * @param obj
     */
    private final void addValueIfNotPresent( String strKey, Object obj )
    {
        // Presence is judged on the raw stored object, so an empty string or empty collection
        // already counts as present and is not replaced; a null obj adds nothing in either case.
        if ( getValue( strKey ) == null )
        {
            addValue( strKey, obj );
        }
    }

    /**
     * Checks if a value is present
     * 
     * @param strKey
     * @return
     */
    private final boolean isValuePresent( String strKey )
    {
        // True for any stored object, since getStringValue converts it with toString; e.g. a
        // stored "false" counts as present.
        if ( getStringValue( strKey ) != null )
        {
            return true;
        }
        return false;
    }

    /**
     * Get job details of the job id given ...
     * 
     * @param strJobID
     * @return
     * @throws JspException
     */
    protected final GetJobDetailTag getJobDetails( String strJobID ) throws JspException
    {
        // Returns null without contacting the server after an earlier error.
        if ( eo != null )
            return null;
        // Obtain the job details from the server.
        GetJobDetailTag jobDetailTag = new GetJobDetailTag( );
        jobDetailTag.setAuthID( getAuthID( ) );
        jobDetailTag.setServerURL( getServerURL( ) );
        jobDetailTag.setVolume( getVolume( ) );
        jobDetailTag.setLocale( getLocale( ) );
        jobDetailTag.setTimeZone( getTimeZone( ) );
        jobDetailTag.setJobID( strJobID );
        jobDetailTag.doStartTag( );
        // The ResultDef list names the job sections to fetch; a section is requested only when its
        // wizard page did not supply the values.
        StringListTag resultDefTag = new StringListTag( );
        resultDefTag.setParent( jobDetailTag );
        resultDefTag.setName( "ResultDef" );
        resultDefTag.doStartTag( );
        // The schedule list ... the first condition is for clone ..
        Collection strSchedules = getCollectionValue( "schedulelist" );
        // When cloning with no posted schedules, InputDetail is always requested, and Schedules
        // too unless a RunJobIndex was posted.
        if ( getBooleanValue( "clone" ) == true && strSchedules == null )
        {
            if ( getStringValue( "runjobindex" ) == null )
            {
                addStringTag( resultDefTag, "Schedules" );
            }
            addStringTag( resultDefTag, "InputDetail" );
        }
        else
        {
            // Add some of the values from page to the server call ...
            if ( getBooleanValue( "IsOutputShown" ) == false )
            {
                // The output page was not shown, so retrieve the input detail
                addStringTag( resultDefTag, "InputDetail" );
            }
            // Outside the clone case, Schedules is requested only if no schedules were posted and
            // no RunJobIndex is set.
            if ( strSchedules == null || strSchedules.size( ) == 0 )
            {
                // There are no schedules set on this page ...
                if ( getStringValue( "runjobindex" ) == null )
                {
                    addStringTag( resultDefTag, "Schedules" );
                }
            }
        }
        // "IsPrivilegesShown" and "IsChannelsShown" read the keys process stored as
        // "isPrivilegesShown" and "isChannelsShown", since lookups ignore case; a false or missing
        // flag requests that section.
        if ( getBooleanValue( "IsPrivilegesShown" ) == false )
        {
            addStringTag( resultDefTag, "DefaultOutputFileACL" );
        }
        if ( getBooleanValue( "areParametersShown" ) == false )
        {
            addStringTag( resultDefTag, "ReportParameters" );
        }
        if ( getBooleanValue( "IsChannelsShown" ) == false )
        {
            addStringTag( resultDefTag, "NotifyChannels" );
        }
        if ( getBooleanValue( "IsNotificationShown" ) == false )
        {
            addStringTag( resultDefTag, "NotifyUsers" );
            addStringTag( resultDefTag, "NotifyGroups" );
        }
        if ( getBooleanValue( "IsPrintShown" ) == false )
        {
            addStringTag( resultDefTag, "PrinterOptions" );
        }
        // The child list is closed before its parent, in nesting order; the tag is returned even
        // on error, with eo holding that error.
        resultDefTag.doEndTag( );
        jobDetailTag.doEndTag( );
        eo = jobDetailTag.getErrorObject( );
        return jobDetailTag;
    }

    /**
     * Adds a string tag to the parent
     * 
     * @param parent
     * @param strValue
     */
    private final void addStringTag( StringListTag parent, String strValue ) throws JspException
    {
        // Each value becomes one StringTag child of the given list, run through start, end and
        // release in order, the way a JSP container drives a nested tag.
        StringTag stringTag = new StringTag( );
        stringTag.setParent( parent );
        stringTag.setValue( strValue );
        stringTag.doStartTag( );
        stringTag.doEndTag( );
        stringTag.release( );
    }

    /**
     * Sets the authid
     * @param value
     */
    public void setAuthID( String value )
    {
        authID = value;
    }

    /**
     * Sets the locale 
     * @param value
     */
    public void setLocale( AcLocale value )
    {
        locale = value;
    }

    /**
     * Sets the server URL
     * @param value
     */
    public void setServerURL( String value )
    {
        serverURL = value;
    }

    /**
     * Sets the time zone
     * @param value
     */
    public void setTimeZone( AcTimeZone value )
    {
        timeZone = value;
    }

    /**
     * Sets the volume
     * @param value
     */
    public void setVolume( String value )
    {
        volume = value;
    }

    /**
     * Gets the authid
     * @return
     */
    public String getAuthID( )
    {
        return authID;
    }

    /**
     * Gets the locale
     * @return
     */
    public AcLocale getLocale( )
    {
        return locale;
    }

    /**
     * Gets the server URL
     * @return
     */
    public String getServerURL( )
    {
        return serverURL;
    }

    /**
     * gets the time zone
     * @return
     */
    public AcTimeZone getTimeZone( )
    {
        return timeZone;
    }

    /**
     * Gets the volume
     * @return
     */
    public String getVolume( )
    {
        return volume;
    }
    
    /**
     * Sets the login id
     * @param value
     */
    public void setLoginID( String value )
    {
        // The login whose privilege template retrievePrivilegeTemplate loads.
        sLoginID=value;
    }
    
    /**
     * Gets the login id
     * @return
     */
    public String getLoginID( )
    {
        return sLoginID;
    }
    
    /**
     * Fallback output folder that process uses when the request posts no OutputFolder.
     */
    public void setHomeFolder( String value )
    {
        sHomeFolder = value;
    }
    
    private String getHomeFolder( )
    {
        return sHomeFolder;
    }

    /**
     * Gets the error object.
     * @return
     */
    public ErrorObject getError( )
    {
        // Non-null once any server call made during process has failed; callers check it after
        // process returns.
        return eo;
    }

    /**
     * Hashtable to store the values
     */
    private Hashtable htJobProperties = new Hashtable( );

    /**
     * Parameters object
     */
    private ParamHandlerBean parameters = null;

    // Connection information used for the server requests ...
    private AcTimeZone timeZone = null;
    /**
     * Connection settings passed to every server tag; the locale also drives schedule and
     * expiration formatting.
     */
    private AcLocale locale = null;
    private String serverURL = null;
    private String volume = null;
    private String authID = null;

    /**
     * Shared failure marker: each server-calling method returns early once it is set, and nothing
     * in this class resets it, so the first error stays for the bean's lifetime.
     */
    private ErrorObject eo = null;
    
    // The login associated with this request
    
    private String sLoginID = null;
    
    // let us hold the home folder at this level
    private String sHomeFolder = null;

    // The page context object
    private PageContext pageContext = null;
}
