/*
 * An empty class with no fields, methods or declared constructor.
 */
package o3

class h_2
