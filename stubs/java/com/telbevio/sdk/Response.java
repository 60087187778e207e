// Stand-in for the TelbeVio rewards SDK (com.telbevio.sdk): an answer to a request.
package com.telbevio.sdk;

class Response
{
}
