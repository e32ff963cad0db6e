// Stand-in for TakePhoto's InvokeListener (com.jph.takephoto.permission): asked before a pick whether the
// permissions it needs are there (see TakePhotoInvocationHandler).
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
