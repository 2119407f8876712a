package r2

/** A failed network call. */
class i_2(message: String) : Exception(message)
