// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Meta of a written or writable book: title, author and pages. */
public class BookMeta extends ItemMeta {
    private static final long serialVersionUID = 1L;
    private String title;
    private String author;
    private final List<String> pages = new ArrayList<>();

    public BookMeta() {
    }

    /** Copies another meta; a book's title, author and pages too. */
    public BookMeta(ItemMeta from) {
        super(from);
        if (from instanceof BookMeta book) {
            title = book.title;
            author = book.author;
            pages.addAll(book.pages);
        }
    }

    public String getTitle() {
        return title;
    }

    /** Returns true: the title is set (null removes it). */
    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /** Appends pages; a null page becomes an empty one. */
    public void addPage(String... texts) {
        for (String text : texts) pages.add(text == null ? "" : text);
    }

    public List<String> getPages() {
        return List.copyOf(pages);
    }

    @Override
    public BookMeta clone() {
        return new BookMeta(this);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(title, ((BookMeta) o).title)
                && Objects.equals(author, ((BookMeta) o).author) && pages.equals(((BookMeta) o).pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, pages);
    }

    @Override
    public String toString() {
        return super.toString() + ", title=" + title + ", author=" + author + ", pages=" + pages;
    }
}
