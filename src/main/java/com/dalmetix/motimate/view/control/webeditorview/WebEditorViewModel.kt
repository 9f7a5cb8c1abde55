package com.dalmetix.motimate.view.control.webeditorview

import androidx.lifecycle.ViewModel

/**
 * The web editor's view model, scoped to the fragment that binds the editor.
 */
class WebEditorViewModel : ViewModel()
