package com.alderex.newgolfitem;

/**
 * A licence policy; newgolf only keeps a table of them.
 */
interface Policy {
}
