/*
 * Loads the requested files through the parent adapter's SelectFiles call, then parses each file's
 * embedded content as XML. If there is no session user or the path list is empty, it returns null
 * without calling the service. A parse failure in one file is logged and does not stop the others.
 * The parent's response is returned as received.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.schemas.ArrayOfFileContent;
import com.obvivio.schemas.FileContent;
import com.obvivio.schemas.SelectFilesResponse;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class LoadDashboardFileAdapter extends LoadFileAdapter {
	private static Logger logger = Logger
			.getLogger(LoadDashboardFileAdapter.class.getName());

	public LoadDashboardFileAdapter(String[] filePathArray) {
		super(filePathArray);
	}

	protected SelectFilesResponse invokeService() throws RemoteException {
		SelectFilesResponse selectFilesResponse = null;
		UserInfoBean userInfoBean = m_requestHandler.getUserInfoBeanFromSession();

        // A missing session user ends the call here, before the parent is asked for anything.
        if(userInfoBean == null)
            return selectFilesResponse;

        String[] paths = getFilePathArray();
        if(paths.length != 0){
        	selectFilesResponse = super.invokeService();
            if(selectFilesResponse != null){
            	ArrayOfFileContent filecontentList = selectFilesResponse.getContentItemList();
            	if(filecontentList != null){
                	FileContent[] fileContentList = filecontentList.getFileContent();
                	// Each file is handled on its own; an exception from one entry is logged as a
                	// warning and the loop moves to the next.
                	for (int i = 0; i < fileContentList.length; i++) {
                		try {
							getContent(userInfoBean, fileContentList[i]);
						}
						catch (Exception e) {
							String strLog = "LoadUserProfile exception:" + " "
									+ e.getLocalizedMessage();
							logger.warning(strLog);
						}
    				}
            	}
            }
		}
		return selectFilesResponse;
	}

	/**
	 * Parses the content bytes into a DOM and normalizes it. Any failure inside, including a null
	 * content, is caught and logged here.
	 */
	private void getContent(UserInfoBean userInfoBean, FileContent fileContent) throws JAXBException {
		try {
			byte[] contentData = fileContent.getContent().getContentData();
			ByteArrayInputStream bais = new ByteArrayInputStream(contentData); 
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Parameter entities are blocked as well as general ones. With expansion off, entity
			// references stay as reference nodes and are not replaced inline.
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			Document doc = dbf.newDocumentBuilder().parse(bais);

			bais.close();
			
			// normalize() merges adjacent text nodes and removes empty ones across the whole tree.
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			logger.warning("LoadMashBoardFileAdapter getContent failed!" + e.getLocalizedMessage() );
		}
	}
}
