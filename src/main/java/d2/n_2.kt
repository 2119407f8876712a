/*
 * An empty class with no fields, methods or declared constructor.
 */
package d2

class n_2
