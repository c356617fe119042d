/*
 * Builds a translucent black unit disc in the z=0 plane and draws it with OpenGL ES 2.0 as a
 * triangle fan. The constructor fills direct vertex and color buffers, then loads vertex.sh and
 * frag.sh from assets, builds a program from them and looks up its attribute and uniform handles.
 * drawSelf binds those buffers and draws with the matrix from MatrixState. The constructor and
 * drawSelf both make GLES20 calls, so they need a current GL context and belong on the GL thread.
 */
package com.lantalio.patch.ar;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CircleSolid 
{
	/**
	 * Vertex count: the centre plus rim points, 122 in all.
	 */
	int vCount;
	FloatBuffer mVertexBuffer;
	FloatBuffer mColorBuffer;
	//自定义渲染管线程序
    int mProgram;      
    
    //顶点着色脚本
    String mVertexShader;	
    //片元着色脚本	 
    String mFragmentShader;	  
    
    int muMVPMatrixHandle;
    int maPositionHandle;
    int maColorHandle;
    
	public CircleSolid(GLSurfaceView view)
	{
		initVertexData();
        initShader(view);
	}
    private void initVertexData() 
    {
    	float radius = 1.0f;
    	//圆心 + 120个分段的圆周点（首尾闭合）
    	vCount = 1 + 120 + 1;
    	// 3 degrees per segment; rim points at 0, 3, ..., 360 degrees, so the last one repeats the
    	// first and closes the fan.
    	float angleSpan = 360.0f / 120;
    	float vertices1[] = new float [vCount * 3];
    	vertices1[0] = 0;
    	vertices1[1] = 0;
    	vertices1[2] = 0;
    	int index = 3;
    	for(float angleDegree1 = 0; Math.ceil(angleDegree1) <= 360; angleDegree1 += angleSpan) 
    	{
    		double angleRadians = Math.toRadians(angleDegree1);
    		// x = -sin, y = cos places 0 degrees at (0,1) and 90 degrees at (-1,0), so the rim
    		// runs counterclockwise from +y.
    		vertices1[index++] = (float) (-radius * Math.sin(angleRadians));		//x坐标
    		vertices1[index++] = (float) (radius * Math.cos(angleRadians));		//y坐标
    		vertices1[index++] = 0;			//z坐标
    	}
    	
    	// GL reads client-side arrays from direct, native-order buffers; 4 bytes per float, and
    	// position is reset so reading starts at index 0.
    	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices1.length * 4);
    	byteBuffer.order(ByteOrder.nativeOrder());
    	mVertexBuffer = byteBuffer.asFloatBuffer();
    	mVertexBuffer.put(vertices1);
    	mVertexBuffer.position(0);
    	
    	float red = 0.0f;
    	float green = 0.00f;
    	float blue = 0.0f;
    	// Every vertex gets the same color, black at alpha 0.2, so the disc is a uniform
    	// translucent shade.
    	float alpha = 0.2f;
    	float colors1[] = new float[vCount * 4];
    	index = 0;
    	for(int i = 0; i < colors1.length; i += 4) 
    	{
    		colors1[index++] = red;
    		colors1[index++] = green;
    		colors1[index++] = blue;
    		colors1[index++] = alpha;
    	}
    	ByteBuffer cbb = ByteBuffer.allocateDirect(colors1.length * 4);
    	cbb.order(ByteOrder.nativeOrder());
    	mColorBuffer = cbb.asFloatBuffer();
    	mColorBuffer.put(colors1);
    	mColorBuffer.position(0);
    }
    
    private void initShader(GLSurfaceView mv) 
    {	    
    	//加载顶点着色器的脚本内容
    	mVertexShader = ShaderUtil.loadFromAssetsFile("vertex.sh", mv.getResources());
	   	//加载片元着色器的脚本内容
	   	mFragmentShader = ShaderUtil.loadFromAssetsFile("frag.sh", mv.getResources()); 
                
	   	//基于顶点着色器与片元着色器创建程序
	   	mProgram = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
	   	
	   	//获取程序中顶点位置属性引用
	   	maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
	   	
	   	//获取程序中顶点颜色属性引用
	   	maColorHandle = GLES20.glGetAttribLocation(mProgram, "aColor");
	   	
	   	// Handles stay tied to mProgram and are reused on every draw.
	   	muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
    } 
    
    public void drawSelf()
    {   
    	GLES20.glUseProgram(mProgram);
    	
    	// Uploads the matrix from MatrixState as uMVPMatrix for this draw, so it must be set
    	// before drawSelf is called.
    	GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMartrix(), 0);
    	
    	// Three floats per vertex, 12-byte stride, matching the layout filled in initVertexData.
    	GLES20.glVertexAttribPointer
    	(
    		maPositionHandle, 
    		3,
    		GLES20.GL_FLOAT, 
    		false,
    		3*4, 
    		mVertexBuffer
    	);
    	
    	GLES20.glVertexAttribPointer
    	(
    			maColorHandle, 
    			4,
    			GLES20.GL_FLOAT, 
    			false,
    			4*4, 
    			mColorBuffer
    	);
    	
    	GLES20.glEnableVertexAttribArray(maPositionHandle);  
    	GLES20.glEnableVertexAttribArray(maColorHandle);
    	
    	// Fan from the centre vertex across all rim points fills the disc.
    	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vCount);
    }

}
