/*
 * Tells the JSP container which page variables the volume list tag exposes after its end tag,
 * matching what GetVolumeListTag stores: the tag itself under its id, its fault under
 * errorGetVolumeList, and the volume count under recordCount.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetVolumeListTEI extends TagExtraInfo
{
   public GetVolumeListTEI()
   {
      super();
   }
		
   public VariableInfo[] getVariableInfo(TagData data)
   {
		VariableInfo[] cVar;
		VariableInfo cObjects = null;	
			
		// The array has four entries, and the third argument marks whether each is newly declared;
		// connectError is passed false, so the page reuses an existing variable of that name.
		cVar = new VariableInfo[4];	

		//ICollectionResult object holding the volumes
		cObjects = new VariableInfo(	data.getAttributeString("id"),
							"com.obvivio.reportcast.tags.common.ICollectionResult",
							true,
							VariableInfo.AT_END
							 );
		cVar[0] = cObjects;

		//ErrorObject holding the fault of the request
		cObjects = new VariableInfo(	"errorGetVolumeList",
							"com.obvivio.reportcast.dstruct.ErrorObject",
							true,
							VariableInfo.AT_END
							 );
		cVar[1] = cObjects;
			
		//Integer holding the number of records returned.
		cObjects = new VariableInfo(	"recordCount",
							"Integer",
							true,
							VariableInfo.AT_END
							 );
		cVar[2] = cObjects;

		//variable holding the HttpConnect Error.
		cObjects = new VariableInfo(	"connectError",
							"com.obvivio.reportcast.dstruct.ErrorObject",
							false,
							  VariableInfo.AT_END
							);							

		cVar[3] = cObjects;
		return cVar;				
   }


}
