/*
 * Describes one subscription or observer link that the dashboard and gadget event lookups return.
 * Its gadget, semantic and event name are read-only, while the target, script, apply button and
 * dirty flag have setters.
 */
package com.obvivio.iv.model.dashboard;

import com.obvivio.iv.exception.IVExecutionException;

public interface IIVGadgetEvent {
    
    IIVGadget getGadget();

    String getSemantic();
    
    String getEventName();
    
    String getApplyTo();
    
    void setApplyTo(String applyTo) throws IVExecutionException;
    
    String getScript();
    
    void setScript(String scriptUri) throws IVExecutionException;
    
    String getApplyButtonName();    
    
    void setApplyButtonName(String id) throws IVExecutionException;

    boolean isDirty();
    
    void setIsDirty(boolean isDirty) throws IVExecutionException;
}
