// Stand-in for the Juphoon native SDK's MtcGroupConstants (com.justalk.cloud.lemon). The project's
// code only implements it (its group keys are written as literals), so it holds nothing.
package com.justalk.cloud.lemon;

public interface MtcGroupConstants {
}
