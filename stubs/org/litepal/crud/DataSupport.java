package org.litepal.crud;

/**
 * Stand-in for LitePal's DataSupport (org.litepal:core, not served): the base class of
 * LitePal-persisted models. GroupMessage extends it, but nothing in the app saves or finds
 * messages through it, so it has no members.
 */
public class DataSupport {
}
