/*
 * Empty interface with no members; h_2.k takes a nullable instance of it as its sink.
 */
package L3

interface g_2
