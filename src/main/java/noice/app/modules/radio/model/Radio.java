/*
 * Holds a radio station: its ids, title, description, image and image metadata, the schedule slot
 * now on air, and a url. The class exposes getters only and has no constructor or setters of its
 * own.
 */
package noice.app.modules.radio.model;

import noice.app.model.ImageMeta;

/** A radio station with the programme on air now. */
public class Radio {
    private String id;
    private String catalogId;
    private String title;
    private String description;
    private String image;
    private ImageMeta imageMeta;
    private RadioSchedule schedule;
    private String url;

    public String getId() { return id; }

    public String getCatalogId() { return catalogId; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getImage() { return image; }

    public ImageMeta getImageMeta() { return imageMeta; }

    public RadioSchedule getSchedule() { return schedule; }

    public String getUrl() { return url; }
}
