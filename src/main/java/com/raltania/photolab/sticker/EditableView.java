package com.raltania.photolab.sticker;

/**
 * A view on the editing frame that can be switched in and out of edit mode.
 */
public interface EditableView {
    void setInEdit(boolean inEdit);
}
