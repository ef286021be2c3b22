/*
 * Optional interface an adapter implements to name the section under the scroller's drag position.
 */
package me.syvotor.photo.fastscroll;

/**
 * Gives the FastScroller the name of the section an adapter position is in; null for none.
 */
public interface SectionNameProvider {
    String getSectionName(int position);
}
