package app.state.stubs

import app.state.Descriptor
import app.state.Scope

class ScopeContext(val scope: Scope?) {
    fun withScope(scope: Scope?): ScopeContext = ScopeContext(scope)

    fun resolve(desc: Descriptor, tuple: Tuple?): Tuple = Tuple(this, desc)
}
