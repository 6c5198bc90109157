package app.details

import b.c.d

/**
 * No-op callback. One shared instance serves every download task.
 */
class EmptyCallback : d {
    override fun a() {
    }

    companion object {
        val instance = EmptyCallback()
    }
}
