package com.lorvono.resources.model;

/**
 * One row of the junk list: its content and whether the user has it checked.
 */
public class JunkNode<T> {
    /**
     * This is public and is also set through setCheckStatus; both write the same field.
     */
    public boolean checked;
    protected T content;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setCheckStatus(boolean checked) {
        this.checked = checked;
    }
}
