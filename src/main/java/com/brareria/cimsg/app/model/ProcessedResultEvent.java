package com.brareria.cimsg.app.model;

import java.util.List;

/**
 * Posted on the event bus when the editor has saved its picture: the tags on it and the file.
 */
public class ProcessedResultEvent {
    public final List<OverlayTagInfo> tags;
    public final String filename;

    /**
     * The list is kept as given, not copied.
     */
    public ProcessedResultEvent(List<OverlayTagInfo> tags, String filename) {
        this.tags = tags;
        this.filename = filename;
    }
}
