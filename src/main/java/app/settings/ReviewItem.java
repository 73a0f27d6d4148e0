/*
 * Review entry with text, author and rating, typed REVIEW through the base constructor.
 */
package app.settings;

import java.io.Serializable;

public class ReviewItem extends ContentItem2 implements Serializable
{
    public String text, author;
    public int rating;

    public ReviewItem(String text, String author, int rating)
    {
        super(ContentType.REVIEW);

        this.text = text;
        this.author = author;
        this.rating = rating;
    }

    public String getAuthor()
    {
        return author;
    }

    public int getRating()
    {
        return rating;
    }

    public String getText()
    {
        return text;
    }

    /**
     * getText, getReview and getReviewText all return the same text field.
     */
    public String getReview()
    {
        return text;
    }

    public String getReviewText()
    {
        return text;
    }

    /**
     * A review is told apart by its author and text
     */
    public String getId()
    {
        // Joined with a newline, e.g. author A and text B give "A\nB"; a null author becomes the
        // word null.
        return author + "\n" + text;
    }
}
