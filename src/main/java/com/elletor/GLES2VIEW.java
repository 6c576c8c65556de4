/*
 * Creates a GL surface with an OpenGL ES 2.0 context and draws through the renderer passed in.
 */
package com.elletor;

import android.content.Context;
import android.opengl.GLSurfaceView;

//************************************************************************//
// OpenGL ES 2.0 描画ビュー
//************************************************************************//
class GLES2VIEW extends GLSurfaceView
{
	public GLES2VIEW( Context context, GLSurfaceView.Renderer renderer )
	{
		super( context );
		// This has to come before setRenderer, which starts the render thread.
		setEGLContextClientVersion( 2 );
		setRenderer( renderer );
	}
}
