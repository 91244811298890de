package com.sk.dbrolog;

import org.apache.log4j.Logger;

/**
 * Send(jesus), Recv(mary), Info(bio) 로거를 내어주는 interface.
 */
public interface ILogFactory {

	Logger getBioLogger();

	Logger getJesusLogger();

	Logger getMaryLogger();
}
