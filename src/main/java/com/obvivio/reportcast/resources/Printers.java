/*
 * Supplies the English text for the printer administration pages as a key/value table of window
 * titles, headings, labels, buttons, confirmations and error strings. The base bundle calls init()
 * when it is constructed, and again from getContents() if the table is still unset.
 * ListResourceBundle then serves the rows by key, so a page that asks for "BTN_OK" gets "OK".
 */
package com.obvivio.reportcast.resources;

public class Printers extends ResourceBundleBase
{
    protected void init()
    {
        // Each row is {key, value}, and keys must be distinct strings. MSG_CONFIRM carries a {0}
        // placeholder that stays literal unless the caller formats it, for example with
        // MessageFormat and a printer name. LBL_GREATERTHEN holds an HTML entity so that it shows
        // as > when written into a page. The trailing comma after the last row is legal and adds
        // no row.
        setResourceTable( new Object[][]
        {
            { "TITLE_MAIN_PRINTERS", "Actuate - Printers"}, 
            { "HDG_PRINTERS", "Printers"}, 
            { "LBL_NAME", "Name"}, 
            { "MNU_ITEM_SERVER_SETTINGS", "Server settings"}, 
            { "MNU_ITEM_DELETE", "Delete"}, 
            { "MSG_CONFIRM", "Are you sure you want to delete printer {0} ?"}, 
            { "MSG_NO_ITEMS_FOUND", "No items found"}, 
            { "TITLE_ADD_PRINTERS", "Actuate - Add Printers"}, 
            { "TITLE_UPDATE_PRINTERS", "Actuate - Printer Properties"}, 
            { "BTN_OK", "OK"}, 
            { "BTN_APPLY", "Apply"}, 
            { "BTN_ADD_PRINTER", "Add Printer"}, 
            { "BTN_CANCEL", "Cancel"}, 
            { "LBL_PROPERTIES", "Properties"}, 
            { "ERR_SOURCE", "Custom JSP Tag"}, 
            { "LBL_PRINTER_NAME", "Printer name:"}, 
            { "LBL_PRINTER_PATH", "Printer path:"}, 
            { "LBL_DRIVER_NAME", "PPD file name (UNIX):"}, 
            { "LBL_SPOOL_COMMAND", "Spool command  (UNIX):"}, 
            { "LBL_COMPULSORY_FIELD", "* These fields are required and cannot be left blank "}, 
            { "ERR_PRINTERNAME", "While adding printers printer name cannot be left blank"}, 
            { "ERR_PRINTERPATH", "Printer path has to be defined and cannot be left blank for any servers"}, 
            { "LBL_SERVER_SETTINGS", "Server Settings:"}, 
            { "COMMA_SPACE", ", "}, 
            { "CONFIRM_PRINTER_UNMOUNT", "Do you wish to Unmount this Printer from following Servers: "}, 
            { "MSG_PRINTER_RESTART_REQUIRED", "These fields require server restart to take effect"}, 
            { "LBL_SERVERSETTINGS_SUFFIX", ": Server Settings"}, 
            { "ERR_CREATEPRINTER_OPERATION", "CREATE PRINTER"}, 
            { "ERR_LISTPRINTERS_OPERATION", "PRINTERS LIST"}, 
            { "ERR_LISTSERVERS_OPERATION", "SERVERS LIST"}, 
            { "ERR_DELETEPRINTER_OPERATION", "DELETE PRINTER"}, 
            { "LBL_COLON", ":"}, 
            { "LBL_GREATERTHEN", "&gt;"}, 
            { "ERR_SETPRINTERPROPERTIES_OPERATION", "SET PRINTER PROPERTIES"}, 
            { "ERR_NO_HELP_AVAILABLE", "Help topic for this page is not yet available since the page has not yet loaded"}, 
            { "ERR_GETPRINTERPROPERTIESLIST_OPERATION", "GET PRINTER PROPERTIES LIST"}, 
            { "ERR_SETSERVERPRINTERS_OPERATION", "SET SERVER PRINTERS"}, 
            { "LBL_ADD_PRINTER", "Add Printer"}, 
        } );
    }
}
