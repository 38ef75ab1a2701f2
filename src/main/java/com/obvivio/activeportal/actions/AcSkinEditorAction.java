/*
 * Struts action that shows and saves the editable parts of one portal skin: images, colors, fonts
 * and styles, grouped as in the skin's configuration. execute runs the shared base-action checks
 * and then hands each request to a new inner processor. The processor checks the customize
 * permission, fills the form's group beans from the skin config when a skin name arrives, and sets
 * breadcrumbs. It then dispatches on the form's command: ok and apply copy uploaded images and
 * save, cancel drops the session form, and reload re-reads the skin. The form object carries the
 * loaded config and groups between requests, and errors are passed to the page through the
 * "__ERROR__MESSAGE" request attribute.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.GroupBean;
import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.SkinBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SkinEditorActionForm;
import com.obvivio.activeportal.skin.SkinConfig;
import com.obvivio.activeportal.skin.SkinManager;
import com.obvivio.activeportal.skin.SkinManagerEx;
import com.obvivio.activeportal.skin.config.GroupType;
import com.obvivio.activeportal.skin.config.Image;
import com.obvivio.activeportal.skin.config.Style;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Skin Editor page is used to view/edit the details of a skin.
 * 
 */
public class AcSkinEditorAction extends AcBaseAction {

	/**
	 * Entry point for every skin editor request; either returns the forward chosen by the base
	 * checks or the processor's result.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		
		//setup the request handler
		AcRequestHandlerBean requestHandler = new AcRequestHandlerBean();
		requestHandler.setRequest(request);

		// A non-null value means the common checks want to send the user elsewhere, so no skin
		// processing happens for this request.
		String uriForward = this.commonActionOperations(requestHandler, response);
		if (uriForward != null)
		{
			return mapping.findForward(uriForward);
		}
				
		// A fresh processor is built per request, so its fields never carry state from one request
		// to the next.
		return new SkinEditorProcessor(mapping, form, requestHandler, response).process();

	}
	
	/**
	 * Holds the request, session, user and form for a single request so the helper methods can
	 * share them without parameters.
	 */
	private class SkinEditorProcessor
	{
		private ActionMapping mapping = null;
		private HttpServletRequest request = null;
		private HttpServletResponse response = null;
		private HttpSession session = null;
		private UserInfoBean userInfo = null;
		private AcRequestHandlerBean requestBean = null;
		private SkinEditorActionForm form = null;
		
		public SkinEditorProcessor( ActionMapping m, ActionForm f, AcRequestHandlerBean rb, HttpServletResponse r )
		{
			mapping = m;
			request = rb.getRequest();
			requestBean = rb;
			response = r;
			session = request.getSession();
			userInfo = rb.getUserInfoBeanFromSession();						
			form = (SkinEditorActionForm)f;
		}
		
		public ActionForward process()
		{
			try {

				// The permission check comes first, so a user without customization rights never
				// loads or changes any skin.
				if (!userInfo.getFeatureOptionsBean().isCustomizeFeature()) {
					MessageItem errorItem = new MessageItem(
							"errors.functionality.permissiondenied");
					errorItem.addArgument("Customization");
					String uriForward = resolveMessageTarget(request,
							errorItem);
					return mapping.findForward(uriForward);
				}

				//skin name comes in with the request; use it to load the groups from the config.
				if ( null != form.getName() )
				{
					// Loading replaces the form's skin config, all group beans and the
					// has-images/colors/fonts/styles flags.
					loadGroups();
				}
				
				//check if we successfully retrieved the skin config
				if ( null == form.getSkinConfig() )
				{
					// The message of this exception is what the catch block below shows on the
					// input page.
					throw new Exception("Invalid skin " + form.getName());
				}
				// The name comes from the loaded config rather than the form, and is used for the
				// uniqueness check and for reload.
				String name = form.getSkinConfig().getName();					
				
				setBreadcrumbs();				

				String command = form.getCommand();
				// Reset on every request so that only a successful apply asks the page to reload
				// itself.
				form.setDoReload(false);
				
				if ( "ok".equals( command ) )
				{
					String description = form.getDescription();
					// The manager checks the description, given this skin's name; a duplicate
					// stops the save before any image is copied.
					if ( !SkinManagerEx.getInstance(request).isUniqueDescription( description, name ) )
					{
						MessageItem errorItem = new MessageItem(
								"skincustomization.error.nonuniquedescription");
						errorItem.addArgument( description );
						String uriForward = resolveMessageTarget(request, errorItem);
						return mapping.findForward(uriForward);
					}
					
					//copy all of our new images over the old (and overwrite if needed)	
					applyUploadedImages();
										
					//call and check the save skin method.
					saveSkin();
					
					// Remove the form from session to get it out of the
					// current state
					session.removeAttribute(mapping.getAttribute()); 
					
					//reload the entire list of skins
					request.setAttribute( "reload", "true" );
															
					//once all is done and saved, go back to the input page
					return new ActionForward( mapping.getInput() );					
				}
				else if ( "cancel".equals( command ) )
				{
					// Dropping the session form discards unsaved edits, so the next visit starts
					// from a freshly loaded config.
					session.removeAttribute(mapping.getAttribute()); 
					//go back to the list
					return new ActionForward( mapping.getInput() );					
				}
				
				//'apply' button: apply and save the skin, then reload this page
				else if ( "apply".equals( command ) )
				{							
					// Same checks and saving as ok, but the user stays on this editor instead of
					// returning to the list.
					String description = form.getDescription();
					if ( !SkinManagerEx.getInstance(request).isUniqueDescription( description, name ) )
					{
						MessageItem errorItem = new MessageItem(
								"skincustomization.error.nonuniquedescription");
						errorItem.addArgument( description );
						String uriForward = resolveMessageTarget(request, errorItem);
						return mapping.findForward(uriForward);
					}
				
					//copy all of our new images over the old (and overwrite if needed)	
					applyUploadedImages();
										
					//call and check the save skin method.
					saveSkin();
					
					//reload this page
					form.setDoReload(true);
					
				}
				else if ( "reload".equals( command ) )
				{
					// The name is set first because loadGroups reads it from the form; the
					// manager's reloadSkin call runs only after the groups are rebuilt.
					form.setName(name);
					loadGroups();
					SkinManagerEx.getInstance(request).reloadSkin(name);					
				}
							
			} catch (Exception e)
			{
				// Any failure, including an invalid skin, is shown as a message that keeps the
				// user on the input page.
				MessageItem errorItem = new MessageItem();
				errorItem.setMessage(e.getMessage());
				errorItem.setStayInThisPage(true);
				request.setAttribute("__ERROR__MESSAGE", errorItem);
				return new ActionForward(mapping.getInput());
			}
			
			// A pending redirect target sends the user to the "goto" forward; otherwise the editor
			// page is shown again.
			if (getRedirectTarget( requestBean ) != null)
			{
				return mapping.findForward( "goto" );
			}
			else
			{			
				return mapping.findForward( "success" );
			}
		}
	
		/**
		 * Saves the uploaded image to the server
		 */
		private MessageItem applyUploadedImages()
		{
			//Copy new images to real locations (overwriting old if needed)
			MessageItem messageItem = null;
			
			// Walks every image of every group; a non-empty uploaded-image value is the path of a
			// file already stored by the upload step.
			GroupBean[] groups = form.getGroups(); 
			for ( int i = 0; i < groups.length; i++ )
			{								
				SkinBean[] images = groups[ i ].getImages();																	
				for ( int j = 0; j < images.length; j++ )
				{
					SkinBean curImage = images[ j ];										
					if ( curImage.getUploadedImage().length() > 0 )
					{
						String source = curImage.getUploadedImage();
						// The destination is the file name from the skin config mapped to a URI
						// and then to a real server path, so the new file takes the old image's
						// place.
						String uriPath = form.getSkinConfig().getURIPath( curImage.getImage().getFilename() );
						String dest = FileUtility.getRealPath( uriPath );
						File sourceFile = new File( source );
						File destFile = new File( dest );
						
						//Test if source does exist; if it doesn't, an error was encountered during 
						//the upload phase.
						if ( sourceFile.exists() )
						{
							//copy and overwrite if needed														
							try 
							{
								// The old file and its cached height are removed before the copy,
								// and saveImgHeight then records the new image's height.
								if ( destFile.exists() )
								{
									destFile.delete();
									SkinConfig.rmImgHeightFromTable(dest);
								}
								FileUtility.copy( source, dest );
								SkinConfig.saveImgHeight(dest);
							} 
							catch (SecurityException e) 
							{
								// A copy failure is recorded and the loop moves on; since the
								// attribute is overwritten, only the last failure's message
								// remains.
								request.setAttribute("__ERROR__MESSAGE",
										new MessageItem( "skincustomization.error.filecopy" ));
								continue;
							} 
							catch (IOException e) 
							{
								request.setAttribute("__ERROR__MESSAGE",
										new MessageItem( "skincustomization.error.filecopy" ));
								continue;
							}
							
							//update image props
							curImage.setImageURL(uriPath);
							// Clearing the upload path stops a later ok or apply from copying the
							// same file again.
							curImage.setUploadedImage("");
							
							//delete from tmp						
							try 
							{
								// The temporary file is deleted only after a successful copy; a
								// refused deletion leaves it in place without an error.
								sourceFile.delete();
							} 
							catch ( SecurityException se )
							{
								// ignored; the temporary file stays
							}
						}						
					}
				}				
			}
			
			// messageItem is never assigned, so this returns null; copy errors reach the page only
			// through the request attribute.
			return messageItem;
		}
		
		/**
		 * Saves the skin via SkinManager method call 
		 */
		private void saveSkin()
		{
			//save the skin
			SkinManager manager = SkinManagerEx.getInstance( request );
			// The form's edited skin object is put into the manager's config for this name before
			// that config is persisted.
			String skinName = form.getSkinConfig().getName();							
			manager.getSkinConfig( skinName ).setSkin(form.getSkinConfig().getSkin());
			// A failed save only sets the error attribute; no exception is thrown, so process
			// still goes on to its normal forward.
			if ( !manager.saveSkinConfig( skinName ) )
			{
				MessageItem messageItem = new MessageItem( "skincustomization.error.saveskin" );
				
				request.setAttribute("__ERROR__MESSAGE", messageItem);
			}				
		}			
		
		public void setBreadcrumbs()
		{
			// For example, context "/portal" and input "/skins.do" give "/portal/skins.do", with
			// "?" and the common parameters added when there are any.
			String baseUrl = response.encodeURL( request.getContextPath() + mapping.getInput() );
			StringBuffer temp = Utility.getCommonConfigureParam( userInfo );
			String commonConfigureParam = temp == null ? null : temp.toString();	
			
			if ( commonConfigureParam != null && commonConfigureParam.length() > 0 )
			{
				baseUrl += "?" + commonConfigureParam;
			}			

			Vector<LinkBean> breadcrumbs = new Vector<LinkBean>();
			breadcrumbs.add( new LinkBean( 
					baseUrl, 
					getMessageResources( AcSkinEditorAction.this, request ).getMessage(
					userInfo.getLocale(), "LBL_SKINS" ) ) );					 

			// The second crumb has an empty URL and reads as the customize label followed by the
			// skin name, for the current page.
			breadcrumbs.add( new LinkBean("", 
					getSkinMessageResources( AcSkinEditorAction.this, request ).getMessage(
					userInfo.getLocale(), "LBL_CUSTOMIZE" ) + " " + form.getSkinConfig().getName() ) );					 

			requestBean.getRequest().setAttribute("breadcrumbs", breadcrumbs);				
		}
		
		/**
		 * Rebuilds the form's groups from the named skin config; it always returns null.
		 */
		public MessageItem loadGroups()		
		{
			String name = form.getName();
			SkinConfig skinConfig = SkinManagerEx.getInstance( request )
				.loadSkinConfig( name );
			form.setSkinConfig( skinConfig );
			// The apply button is offered only when the edited skin is the one the user currently
			// has set.
			form.setHasApplyButton( userInfo.getSkinName().equals( name ) );
			// All four flags start false and become true as soon as any group holds an item of
			// that kind.
			form.setHasImages( false );
			form.setHasColors( false );			
			form.setHasFonts( false );
			form.setHasStyles( false );
			Iterator groupsIterator = skinConfig.getSkin().getGroups().getGroup().iterator();
			// The array is sized from the config's group list, so each group gets exactly one bean
			// in config order.
			GroupBean[] groups = new GroupBean[ skinConfig.getSkin().getGroups().getGroup().size() ]; 
			int i = 0;
			while ( groupsIterator.hasNext() )
			{
				GroupType curGroup = (GroupType)groupsIterator.next();
				GroupBean curProcGroup = new GroupBean();					
				curProcGroup.setDescription( curGroup.getDescription() );
				groups[ i ] = curProcGroup;					
							
				//load images
				SkinBean[] processedImages = new SkinBean[ curGroup.getImages().getImage().size() ];
				Iterator imagesIterator = curGroup.getImages().getImage().iterator();
				int j = 0;
				while ( imagesIterator.hasNext() )							
				{
					form.setHasImages( true );
					Image curImage = (Image)imagesIterator.next();
					SkinBean curProcImage = new SkinBean();
					curProcImage.setImage( curImage );
					// The image URL is built from the skin's path for the file name, and the
					// upload path starts empty so nothing is copied until a file is uploaded.
					curProcImage.setImageURL( skinConfig.getPath( curImage.getFilename() ) );
					curProcImage.setUploadedImage("");
					processedImages[ j ] = curProcImage;
					j++;
				}
				
				curProcGroup.setImages( processedImages );					
				
				List<SkinBean> colors = new LinkedList<SkinBean>();
				List<SkinBean> fonts = new LinkedList<SkinBean>();
				List<SkinBean> styles = new LinkedList<SkinBean>();
				Iterator stylesIterator = curGroup.getStyles().getStyle().iterator();									
				while ( stylesIterator.hasNext() )
				{
					SkinBean curSkinBean = null;
					Style curStyle = (Style)stylesIterator.next();
					curSkinBean = new SkinBean();
					curSkinBean.setStyle( curStyle );
					// Types are matched in lower case and color wins over font: "Font-Color"
					// becomes "font-color", which contains "color" and so lands in colors.
					String type = curStyle.getType().toLowerCase();
					
					//1. background
					//2. *color*
					//3. *font*
					//4. rest goes to styles
					
					if ( -1 != type.indexOf("color") || "background".equals( type ) )
					{
						form.setHasColors( true );
						colors.add( curSkinBean );									
					}							
					else if ( -1 != type.indexOf("font") )
					{
						form.setHasFonts( true );
						fonts.add( curSkinBean );
					}
					else
					{							
						form.setHasStyles( true );
						
						styles.add( curSkinBean );
					}
				}
				// The lists are turned into arrays sized to their counts, so a group with no fonts
				// gets an empty array rather than null.
				curProcGroup.setColors( colors.toArray( new SkinBean[ colors.size() ] ) );
				curProcGroup.setFonts( fonts.toArray( new SkinBean[ fonts.size() ] ) );
				curProcGroup.setStyles( styles.toArray( new SkinBean[ styles.size() ] ) );										
				i++;
			}
			form.setGroups( groups );									
					
			return null;				
		}					
	}
	
	/**
	 * Static helper so the inner processor can get the action's message resources for a request.
	 */
	public static MessageResources getMessageResources( AcSkinEditorAction action,
			HttpServletRequest request )
	{
		return action.getResources( request );
	}
	
	/**
	 * Returns the same resources as getMessageResources; the customize label is looked up there.
	 */
	public static MessageResources getSkinMessageResources( AcSkinEditorAction action,
			HttpServletRequest request )
	{
		return action.getResources( request ); 
	}
}
