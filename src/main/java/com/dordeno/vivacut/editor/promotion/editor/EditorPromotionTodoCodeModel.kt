package com.dordeno.vivacut.editor.promotion.editor

data class EditorPromotionTodoCodeModel(
    var todoCode: Int? = 0,
    var url: String? = null,
    var groupCode: String? = null,
    var templateCode: String? = null,
    var collageIndex: String? = null,
    var stickerIndex: String? = null,
    var textIndex: String? = null,
    var stickerType: String? = null,
    var musicType: String? = null,
    var extractMusic: String? = null,
    var editMode: String? = null,
    var snsType: String? = null,
    var snsText: String? = null,
    var hashTag: String? = null,
    var fromType: String? = null
)
