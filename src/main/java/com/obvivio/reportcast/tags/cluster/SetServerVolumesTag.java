/*
 * Points volumes at a server by sending a series of configuration requests. With volumeType
 * primary, each added volume gets one SetConfigurationAttributes request that names the server as
 * its PrimaryServer. Otherwise the removed volumes and then the added volumes are handled one at a
 * time: the tag fetches the volume's ServerList with GetConfigurationList, edits the fetched names
 * in vServerList, and sends the whole list back with SetConfigurationList. Each construct method
 * starts a new root with createRootElementForTag, so building a request and submitting it must
 * alternate. sCurVolume carries the current volume from the loops into the builders.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class assigns a server to volumes, either as their primary server
 * or as one of their secondary servers.
*/

public class SetServerVolumesTag extends OutermostTag
{
	// tag attributes
	private transient String sName               = null;
	/**
	 * Stored in lower case. setVolumeType lets only "primary", "secondary" or null through.
	 */
	private transient String sVolumeType         = null;
	private transient String[] saAddedVolumeNames   = null;
	/**
	 * Only the secondary path reads this array, and it handles these names before the added ones.
	 */
	private transient String[] saRemovedVolumeNames = null;

	// temp storage/flags/etc
	private transient String       sCurVolume    = null;
	/**
	 * Holds the lowercased local name of the most recent response element started.
	 */
	private transient String       sCurKey       = null;
	/**
	 * Server names for the current volume. doEndTag creates a new Vector before each fetch,
	 * bodyCharacters fills it, and constructElementsForSecondary writes it out after doEndTag
	 * edits it.
	 */
	private transient Vector       vServerList   = null;
	/**
	 * True between the start and the end of a ListItems element in the response. Only then does
	 * bodyCharacters collect text.
	 */
	private transient boolean      bProcessingItem = false;

	/**
	* setName
	* Sets the name of the server.
	*/
	public final void setName( String name ) {

			this.sName = name;

	}



	/**
	* setVolumeType
	*/
	public void setVolumeType( String volumeType ) throws ValidateException {

			if( volumeType != null ) {

				// The value is lowercased before the check, so matching ignores case: for example
				// "Primary" is accepted and stored as "primary".
				volumeType = volumeType.toLowerCase();
				if( !existsInList(volumeType, new String[]{ "primary", "secondary" } ) ) {

					ValidateException ex = new ValidateException();
					ex.setTagClass( "SetServerVolumesTag" );
					// The message is read from resource entry 12, with the rejected, lowercased
					// value filled in.
					ex.setDescription(
							MessageFormat.format(
									StaticFuncs.getResources( this.getClass(), getLocale() ).getString( 12 ),
									new String[]{ volumeType }
							)
					);

					throw ex;

				} else {

					this.sVolumeType = volumeType.toLowerCase();

				}

			} else {

				// A null value clears the type, and doEndTag treats that as secondary.
				this.sVolumeType = null;

			}

	}

	/**
	* setAddedVolumeNames
	*	Array of volumes that should now use this server.
	*/
	public final void setAddedVolumeNames( String[] vn ) {

			this.saAddedVolumeNames = vn;

	}
	/**
	* setRemovedVolumeNames
	*	Array of volumes that should NO LONGER use this server.
	*/
	public final void setRemovedVolumeNames( String[] vn ) {

			this.saRemovedVolumeNames = vn;

	}


	// *!*  LIFE CYCLE
  // --------------------------------------------------------------------------------


	public int doStartTag()
		throws JspException
	{

		// The body is never evaluated; all the requests are made in doEndTag.
		return SKIP_BODY;

	}

	/**
	*	Make request(s) based on currently available info; no validation needed.
	*/
	public int doEndTag()
		throws JspException
	{

		// Any value other than "primary", a missing volumeType included, takes the secondary path.
		if( "primary".equalsIgnoreCase(sVolumeType) ) {

			if( saAddedVolumeNames != null ) {

				for( int i = 0; i < saAddedVolumeNames.length; ++i ) {

					sCurVolume = saAddedVolumeNames[i];
					// Each added volume gets its own request. sCurVolume must be set first because
					// constructElements reads it.
					this.constructElements();

					HttpResponse hr = submitRequest();
					if( hr == null ) {

						// A null response ends the tag at once and leaves the remaining volumes
						// untouched.
						return EVAL_PAGE;

					}

					processResponse( hr );
					if( didFaultOccur() ) {

						// A fault is only stored under errorSetServerVolumes and the loop goes on,
						// so a later fault replaces an earlier one in that attribute.
						pageContext.setAttribute( "errorSetServerVolumes", eo );

					}

				}	// for

			}	// != null

		}	// PRIMARY

		else {

			if( saRemovedVolumeNames != null ) {

				for( int i = 0; i < saRemovedVolumeNames.length; ++i ) {

					sCurVolume = saRemovedVolumeNames[i];
					// fetchlist
					vServerList = new Vector();
					int r = fetchListOfSecondaryServersForVolume( sCurVolume );
			StaticFuncs.dbgln( "fetchListOfSecondaryServersForVolume(sCurVolume) returned " + r );

					// -1 means the fetch failed or faulted. The whole tag then stops, which skips
					// the remaining removals and all additions.
					if( r == -1 ) {
						return EVAL_PAGE;
					} else {
						//sName == serverName

						//removeList
						vServerList.remove(sName);

						// The list, minus the first occurrence of sName, is sent back as the
						// volume's full ServerList. It is sent even when sName was not in the
						// list.
						this.constructElementsForSecondary();

						HttpResponse hr = submitRequest();
						if( hr == null ) {

							return EVAL_PAGE;

						}

						processResponse( hr );
						if( didFaultOccur() ) {

							pageContext.setAttribute( "errorSetServerVolumes", eo );

						}
					}	// if
				}	// for
			}	// != null

			// Additions run after removals, so a volume named in both arrays is fetched again and
			// ends up with the server listed, provided every request succeeds.
			if( saAddedVolumeNames != null ) {

				for( int i = 0; i < saAddedVolumeNames.length; ++i ) {

					sCurVolume = saAddedVolumeNames[i];
								// fetchlist
					vServerList = new Vector();
					int r = fetchListOfSecondaryServersForVolume( sCurVolume );
			StaticFuncs.dbgln( "fetchListOfSecondaryServersForVolume(sCurVolume) returned " + r );

					if( r == -1 ) {

						return EVAL_PAGE;

					} else {

						// add item if not already there
						if (!checkServerList(sName)) {

							// Only a volume whose fetched list lacks sName gets a set request. For
							// example, with sName s2, a list [s1] is sent as [s1, s2], while a
							// list [s1, s2] sends nothing.
							vServerList.addElement(sName);
								this.constructElementsForSecondary();
	
							HttpResponse hr = submitRequest();
							if( hr == null ) {
	
								return EVAL_PAGE;
	
							}
	
							processResponse( hr );
							if( didFaultOccur() ) {
	
								pageContext.setAttribute( "errorSetServerVolumes", eo );
	
							}

						}
					}	// if
				}	// for
			}	// != null
		}	// SECONDARY

		return EVAL_PAGE;

	}

	/**
	* constructElements
	*	Builds the request that makes this server the primary server of the current volume.
	*/
	protected void constructElements() throws JspException {

			Element elem1 = null;
			Element elem1_1 = null;

			Element elem2 = null;
			Element elem2_1 = null;
			Element elem2_2 = null;

			Element elem3 = null;
			Element elem3_1 = null;
			Element elem3_1_1 = null;
			Element elem3_1_2 = null;

			// Here the Domain carries only a Type. The secondary request, by contrast, names the
			// volume in both Domain and Object.
			this.createRootElementForTag( "SetConfigurationAttributes" );

			// Create the <Domain> element
			elem1 = createChildElement( elem, "Domain" );
					elem1_1 = createChildElement( elem1, "Type" );
					this.setElementBody( elem1_1, "Volume" );

			// Create the <Object> element
			elem2 = createChildElement( elem, "Object" );
					elem2_1 = createChildElement( elem2, "Type" );
					this.setElementBody( elem2_1, "Volume" );
					elem2_2 = createChildElement( elem2, "Name" );
					this.setElementBody( elem2_2, sCurVolume );

			// Create the <Attributes> element
			elem3 = createChildElement( elem, "Attributes" );
				elem3_1 = createChildElement(elem3, "Attribute" );
					elem3_1_1 = createChildElement( elem3_1, "Name" );
					this.setElementBody( elem3_1_1, "PrimaryServer");
					elem3_1_2 = createChildElement( elem3_1, "Value" );
					this.setElementBody( elem3_1_2, sName );

	}

	/**
	*	constructElementsForSecondary
	*/
	protected void constructElementsForSecondary() throws JspException {

			Element elem1 = null;
			Element elem1_1 = null;
			Element elem1_2 = null;

			Element elem2 = null;
			Element elem2_1 = null;
			Element elem2_2 = null;

			this.createRootElementForTag( "SetConfigurationList" );

			// Create the <Domain> element
			elem1 = createChildElement( elem, "Domain" );
					elem1_1 = createChildElement( elem1, "Type" );
					this.setElementBody( elem1_1, "Volume" );
					elem1_2 = createChildElement( elem1, "Name" );
					this.setElementBody( elem1_2, sCurVolume );

			// Create the <Object> element
			elem2 = createChildElement( elem, "Object" );
					elem2_1 = createChildElement( elem2, "Type" );
					this.setElementBody( elem2_1, "Volume" );
					elem2_2 = createChildElement( elem2, "Name" );
					this.setElementBody( elem2_2, sCurVolume );


				// <ListName>ServerList</ListName>
			elem2 = createChildElement( elem, "ListName" );
			this.setElementBody( elem2, "ServerList" );

				// <ListItems>
			elem2 = createChildElement( elem, "ListItems" );
			Element elemTmp = null;
			// Each entry in vServerList becomes one String element under ListItems, so the request
			// carries exactly the current contents of the list.
			for( int i = 0, nSize = vServerList.size(); i < nSize; ++i ) {

				elemTmp = createChildElement( elem2, "String" );
				this.setElementBody( elemTmp, vServerList.elementAt(i).toString() );

			}

	}


	/**
	*	constructElementsForFetchingSecondaryServers
	*/
	protected void constructElementsForFetchingSecondaryServers( String volName ) throws JspException {

			Element elem2 = null;
			Element elem2_1 = null;
			Element elem2_2 = null;

			Element elem3 = null;

			// Unlike the two set requests, this fetch adds no Domain element.
			this.createRootElementForTag( "GetConfigurationList" );

			// Create the <Object> element
			elem2 = createChildElement( elem, "Object" );
					elem2_1 = createChildElement( elem2, "Type" );
					this.setElementBody( elem2_1, "Volume" );
					elem2_2 = createChildElement( elem2, "Name" );
					this.setElementBody( elem2_2, volName );


				// <ListName>ServerList</ListName>
			elem3 = createChildElement( elem, "ListName" );
			this.setElementBody( elem3, "ServerList" );

	}


	/**
	* startBodyElement
	*/
	public void startBodyElement(
		String uri,
		String localname,
		String qname,
		Attributes attrs
		) throws SAXException {
		String sLocal = localname.toLowerCase();

		/* lowercase the keys */
		sCurKey = sLocal;

		// Any letter case of the element name matches.
		if( sLocal.equalsIgnoreCase( "ListItems" ) ) {

			bProcessingItem = true;
		 }

	}


	/**
	* endBodyElement
	*/
	public void endBodyElement( String uri, String localname, String qname ) throws SAXException {

		if( localname.toLowerCase().equalsIgnoreCase( "ListItems" ) ) {

			bProcessingItem = false;
		}

	}

	/**
	* body
	*/
	public void bodyCharacters(char[] ch, int start, int length) throws SAXException {

		// Each call adds its text as a separate list entry, so character data that arrives in
		// several chunks gives several entries.
		String s = new String( ch, start, length );

		// collect the server names listed inside <ListItems>
			if( bProcessingItem ) {

			vServerList.addElement( s );

		}

	}
	/**
	*	fetchListOfSecondaryServersForVolume
	* A helper routine that fetches all the secondary servers for a volume.
	* Fills in vServerList and returns 0 or -1.
	*/
	private int fetchListOfSecondaryServersForVolume( String volName ) throws JspException {

			this.constructElementsForFetchingSecondaryServers( volName );

			HttpResponse hr = submitRequest();
			if( hr == null ) {

				// -1 tells doEndTag to stop. Unlike a fault, a null response records no error
				// attribute.
				return -1;

			}

			processResponse( hr );
			if( didFaultOccur() ) {

				pageContext.setAttribute( "errorSetServerVolumes", eo );
				return -1;

			}
			return 0;

	}

	/**
	*	checkServerList
	*/
	private boolean checkServerList( String sName ) {

			// Vector.contains compares with equals, so the match is case-sensitive.
			return vServerList.contains( sName );

	}

	public void release()
	{

		// The parent is released first. Then every field of this tag is cleared, so a reused
		// handler starts with no volumes, no type and no list.
		super.release();

		sName = null;
		sVolumeType         = null;
		saAddedVolumeNames   = null;
		saRemovedVolumeNames = null;

		sCurVolume       = null;
		sCurKey       = null;
		vServerList   = null;
		bProcessingItem = false;

	}

}
