// Stand-in for the RTC media engine: something the engine renders video into.
package com.netease.nrtc.video.render;

public interface IVideoRender {
}
